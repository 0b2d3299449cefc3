/*
 * A single Robolectric test reaches PenParameterActivity the way a user does. With a bonded,
 * connected pen it opens the editor through the /app/note/edit route, taps the more button and
 * picks pen parameters from the popup. It then polls the parameter list until four rows show, with
 * the first and last filled. Last, it checks the name, address and both firmware versions in that
 * order.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.TestUtil;
import com.tqltech.tqlpencomm.PenCommAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PenParameterActivityTest {
    @Test
    public void editorMoreMenuShowsPenParameters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUtil.bondPen();
        PenCommAgent.GetInstance(app).connect(PEN_MAC);
        // Waits until the pen manager holds a non-empty MAC, so the app has seen the connection
        // before the editor opens.
        waitFor(() -> !NoteApplication.getInstance().getPenManager().getMac().isEmpty());
        ARouter.getInstance().build("/app/note/edit").navigation();
        shadowOf(getMainLooper()).idle();
        Activity editor = Robolectric.buildActivity(EditNoteActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        editor.findViewById(R.id.rl_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_pen_parameter).performClick();
        // The editor activity starts the parameter screen, so its intent is read from the editor's
        // shadow rather than the application's.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        Activity parameters = Robolectric.buildActivity(PenParameterActivity.class, intent).setup().get();

        RecyclerView rows = parameters.findViewById(R.id.recycler_view);
        List<String> shown = new ArrayList<>();
        // The rows are rebuilt from scratch on each poll. A value that is still loading gives a
        // row ending in =, so the first and fourth rows are checked for values.
        waitFor(() -> {
            shown.clear();
            for (int i = 0; i < rows.getChildCount(); i++) {
                shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText() + "="
                        + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_value)).getText());
            }
            return shown.size() == 4 && !shown.get(0).endsWith("=") && !shown.get(3).endsWith("=");
        });
        assertEquals(List.of(app.getString(R.string.pen_name) + "=Pen", app.getString(R.string.ble_address) + "=" + PEN_MAC,
                app.getString(R.string.bluetooth_firmware_version) + "=1.0.0",
                app.getString(R.string.mcu_firmware_version) + "=1.0.0"), shown);
    }
}
