package com.soltania.dev.metanote;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.soltania.dev.metanote.data.ObjectBox;
import com.soltania.dev.metanote.service.BluetoothLEService;
import com.soltania.dev.metanote.util.StorageUtil;
import com.soltania.dev.metanote.vm.ViewModelFactory;
import com.tqltech.tqlpencomm.PenCommAgent;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as the host runs it. Robolectric's bindService neither creates the service nor hands on its
 * binder, so this plays Android's part for BluetoothLEService; nothing else of the app is replaced.
 * Android creates one Application per process, Robolectric one per test: the process-wide singletons
 * that hold the previous test's Application start afresh, and the store starts empty.
 */
public class TestNoteApplication extends NoteApplication {
    private ServiceController<BluetoothLEService> mServiceController;

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(StorageUtil.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(PenCommAgent.class, "sInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ViewModelFactory.destroyInstance();
        mServiceController = Robolectric.buildService(BluetoothLEService.class);
        Intent intent = new Intent(this, BluetoothLEService.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, BluetoothLEService.class), mServiceController.get().onBind(intent));
        super.onCreate();
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", this);
        ObjectBox.get().removeAllObjects();
        mServiceController.create();
    }
}
