/*
 * Robolectric tests for PenInfoActivity, using a pen bonded by TestUtil.bondPen and connected
 * through PenCommAgent. Setup waits until the pen manager reports a battery of 0 or more. It then
 * follows the /app/pen route and builds the activity from the intent that route started. One test
 * checks the shown name, address and battery, and that a disconnect closes the screen. The other
 * replaces the pen through a confirmation dialog.
 */
package com.soltania.dev.metanote.view;

import static android.os.Looper.getMainLooper;
import static com.soltania.dev.metanote.TestUtil.PEN_MAC;
import static com.soltania.dev.metanote.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.TestUtil;
import com.tqltech.tqlpencomm.PenCommAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PenInfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PenCommAgent pen;
    private Activity info;

    @Before
    public void openPenInfoOfConnectedPen() throws Exception {
        TestUtil.bondPen();
        pen = PenCommAgent.GetInstance(app);
        pen.connect(PEN_MAC);
        // The wait polls getBattery until it is 0 or more, so the screen opens only after the pen
        // has reported its battery.
        waitFor(() -> NoteApplication.getInstance().getPenManager().getBattery() >= 0);
        ARouter.getInstance().build("/app/pen").navigation();
        // Idling lets the routed start complete, so the intent can be read back and built into a
        // real activity.
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        info = Robolectric.buildActivity(PenInfoActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    @Test
    public void showsModelMacBatteryAndClosesWhenPenDisconnects() throws Exception {
        // The fields fill in asynchronously, so the test waits for a name before it checks model
        // P1, the MAC and a battery of 100%.
        waitFor(() -> text(R.id.tv_pen_name).length() > 0);
        assertEquals("P1", text(R.id.tv_pen_name));
        assertEquals(PEN_MAC, text(R.id.tv_ble_mac));
        assertEquals("100%", text(R.id.tv_remain_battery));

        pen.disconnect(PEN_MAC);
        waitFor(info::isFinishing);
        assertTrue(info.isFinishing());
    }

    /**
     * A depth-first search of the view tree for the first Button whose text equals text. Returns
     * null if no Button matches, and text must not be null.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void replacePenDisconnectsItAndOpensConnectWizard() {
        // Replace asks for confirmation. Confirming disconnects the pen, clears the manager's MAC,
        // opens ConnectActivity and finishes the info screen.
        info.findViewById(R.id.rl_replace).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        button(dialog, app.getString(R.string.confirm)).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(ConnectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pen.isConnect(PEN_MAC));
        assertEquals("", NoteApplication.getInstance().getPenManager().getMac());
        assertTrue(info.isFinishing());
    }
}
