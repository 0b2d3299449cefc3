/*
 * On a first start with an empty store and fresh preferences, checks that MainActivity has the
 * Bluetooth LE service bound through the application and that an EasyDialog is showing.
 */
package com.soltania.dev.metanote.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.metanote.dialog.EasyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstStartShowsPrivacyDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The binding this relies on is wired up by TestNoteApplication, because Robolectric's
        // bindService does not hand on a binder by itself.
        assertNotNull(NoteApplication.getInstance().getBluetoothLEService());
        Dialog dialog = null;
        // Other dialogs may have been shown as well. The loop keeps the last EasyDialog among
        // them.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof EasyDialog) {
                dialog = shown;
            }
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
