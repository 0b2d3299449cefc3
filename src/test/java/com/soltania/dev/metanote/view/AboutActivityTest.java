/*
 * Follows the main screen's More entry to the About screen and checks the version text there. It
 * then checks that the user agreement link opens the privacy policy screen and that the back icon
 * finishes the About screen.
 */
package com.soltania.dev.metanote.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.soltania.dev.metanote.R;
import com.soltania.dev.sdk.common.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void moreOpensAboutWithVersionAndAgreementLink() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting privacy_agreed before MainActivity starts takes the app past its first-start
        // state, in which AppStartTest finds a privacy dialog.
        SharedPreferenceUtil.putBoolean(app, "privacy_agreed", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_more).performClick();
        // Idling lets work posted by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records a started activity without launching it, so the test builds
        // AboutActivity from the recorded intent.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.tv_user_agreement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.iv_left).performClick();
        assertTrue(about.isFinishing());
    }
}
