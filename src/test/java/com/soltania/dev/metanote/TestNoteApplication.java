package com.soltania.dev.metanote;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.soltania.dev.metanote.service.BluetoothLEService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The app as the host runs it. Robolectric's bindService neither creates the service nor hands on its
 * binder, so this plays Android's part for BluetoothLEService; nothing else of the app is replaced.
 */
public class TestNoteApplication extends NoteApplication {
    private ServiceController<BluetoothLEService> mServiceController;

    @Override
    public void onCreate() {
        mServiceController = Robolectric.buildService(BluetoothLEService.class);
        Intent intent = new Intent(this, BluetoothLEService.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, BluetoothLEService.class), mServiceController.get().onBind(intent));
        super.onCreate();
        mServiceController.create();
    }

    public BluetoothLEService getService() {
        return mServiceController.get();
    }
}
