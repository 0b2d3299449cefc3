/*
 * Checks under Robolectric that routing to the user-agreement path opens PrivacyPolicyActivity.
 * The screen must show the agreement title and load a page from the app's assets whose text
 * contains that title. It must also close when its back icon is tapped. The route call only queues
 * an intent: idling the main looper delivers it, and the shadow application then hands it to
 * buildActivity.
 */
package com.soltania.dev.metanote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soltania.dev.metanote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {
    @Test
    public void showsTheAgreementFromTheAssets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/app/note/about/userAgreement").navigation();
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        String title = app.getString(R.string.user_agreement_and_privacy_policy);
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // WebView trims the URL as browsers do; the page it names is in the app's assets
        Uri url = Uri.parse(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl().trim());
        assertEquals("file", url.getScheme());
        assertEquals("android_asset", url.getPathSegments().get(0));
        // The last path segment is opened as a file name at the root of the assets, so this lookup
        // works only while the page sits directly under android_asset.
        try (InputStream page = app.getAssets().open(url.getLastPathSegment())) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(title));
        }
        // isFinishing turns true as soon as finish has been requested, before the activity is
        // destroyed.
        activity.findViewById(R.id.iv_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
