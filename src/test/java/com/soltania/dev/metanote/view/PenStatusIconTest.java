/*
 * Checks that the pen status icon, iv_right on both the home grid and the editor, tracks the pen
 * through its drawable level. Both tests share iconFollowsPen. It also checks that a tap opens
 * ConnectActivity while no pen is connected and PenInfoActivity once one is.
 */
package com.soltania.dev.metanote.view;

import static android.os.Looper.getMainLooper;
import static com.soltania.dev.metanote.TestUtil.PEN_MAC;
import static com.soltania.dev.metanote.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.TestUtil;
import com.soltania.dev.sdk.common.util.SharedPreferenceUtil;
import com.tqltech.tqlpencomm.PenCommAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PenStatusIconTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeGridIconFollowsPen() throws Exception {
        // The consent flag is preset so the home grid opens without the privacy dialog.
        SharedPreferenceUtil.putBoolean(app, "privacy_agreed", true);
        TestUtil.bondPen();
        iconFollowsPen(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void editorIconFollowsPen() throws Exception {
        TestUtil.bondPen();
        // The editor is reached through its route, and the started intent is built into the
        // activity under test.
        ARouter.getInstance().build("/app/note/edit").navigation();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        iconFollowsPen(Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get());
    }

    private String tapOpens(ImageView icon) {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        icon.performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void iconFollowsPen(Activity screen) throws Exception {
        ImageView icon = screen.findViewById(R.id.iv_right);
        assertEquals(0, icon.getDrawable().getLevel());
        assertEquals(ConnectActivity.class.getName(), tapOpens(icon));

        // The pen connects (level 1), then reports its battery of 20 (level 2).
        PenCommAgent pen = PenCommAgent.GetInstance(app);
        pen.setBattery(20);
        pen.connect(PEN_MAC);
        waitFor(() -> icon.getDrawable().getLevel() == 1);
        assertEquals(1, icon.getDrawable().getLevel());
        waitFor(() -> icon.getDrawable().getLevel() == 2);
        assertEquals(2, icon.getDrawable().getLevel());
        assertEquals(PenInfoActivity.class.getName(), tapOpens(icon));

        // Disconnecting must bring the icon back to level 0.
        pen.disconnect(PEN_MAC);
        waitFor(() -> icon.getDrawable().getLevel() == 0);
        assertEquals(0, icon.getDrawable().getLevel());
    }
}
