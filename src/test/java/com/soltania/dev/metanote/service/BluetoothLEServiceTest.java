/*
 * Tests the Bluetooth LE service's automatic pen connection on a host that reports Bluetooth LE
 * support from the moment the app starts. A pen is stored in the device repository and bonded on
 * the shadow adapter, and a STATE_ON broadcast then triggers the service. The first test checks
 * the toasts, the stored connect time, and the reconnect after an unrequested disconnect. The
 * second checks that destroying the service stops a pending connection.
 */
package com.soltania.dev.metanote.service;

import static android.os.Looper.getMainLooper;
import static com.soltania.dev.metanote.TestUtil.PEN_MAC;
import static com.soltania.dev.metanote.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.TestNoteApplication;
import com.soltania.dev.metanote.TestUtil;
import com.soltania.dev.metanote.data.DeviceEntity;
import com.soltania.dev.metanote.repo.DeviceRepository;
import com.soltania.dev.metanote.repo.impl.LocalDeviceDataSource;
import com.tqltech.tqlpencomm.PenCommAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = BluetoothLEServiceTest.BleHost.class)
public class BluetoothLEServiceTest {
    /**
     * A phone with Bluetooth LE when the app starts, so the service watches the Bluetooth state.
     */
    public static class BleHost extends TestNoteApplication {
        @Override
        public void onCreate() {
            // The feature has to be set before super.onCreate, because TestNoteApplication creates
            // the service at the end of its own onCreate.
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            super.onCreate();
        }
    }

    @Test
    public void reconnectsStoredPenWhenBluetoothTurnsOnAndAfterItIsLost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceRepository devices = DeviceRepository.getInstance(LocalDeviceDataSource.getInstance());
        DeviceEntity stored = new DeviceEntity();
        stored.setMacAddress(PEN_MAC);
        // A connect time of 0 ms lets the later wait see when the service stamps a fresh time on
        // this record.
        stored.setConnectedAt(new Date(0));
        devices.addDevice(stored);

        // The pen is bonded before the broadcast, so it is present when the service reacts to
        // STATE_ON.
        TestUtil.bondPen();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // TestUtil.waitFor returns quietly when time runs out, so the assertion after each wait is
        // what fails the test.
        waitFor(() -> NoteApplication.getInstance().isPenConnected());
        assertEquals(app.getString(R.string.device_connected), ShadowToast.getTextOfLatestToast());
        waitFor(() -> devices.getDeviceByMacAddress(PEN_MAC).getConnectedAt().getTime() != 0);
        assertNotEquals(0, devices.getDeviceByMacAddress(PEN_MAC).getConnectedAt().getTime());

        // The disconnect goes straight through the pen library's agent. The test then expects the
        // disconnected toast and a reconnection with no further step.
        PenCommAgent.GetInstance(app).disconnect(PEN_MAC);
        waitFor(() -> !NoteApplication.getInstance().isPenConnected());
        assertEquals(app.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        waitFor(() -> NoteApplication.getInstance().isPenConnected());
        assertTrue(NoteApplication.getInstance().isPenConnected());
        // Reconnecting updates the one stored record rather than adding a second device.
        assertEquals(1, devices.getDevices().size());
    }

    @Test
    public void destroyedServiceStopsItsScan() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceEntity stored = new DeviceEntity();
        stored.setMacAddress(PEN_MAC);
        stored.setConnectedAt(new Date(0));
        DeviceRepository.getInstance(LocalDeviceDataSource.getInstance()).addDevice(stored);
        TestUtil.bondPen();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(getMainLooper()).idle(); // the scan starts; the pen answers a little later
        // This is the controller TestNoteApplication bound the app to. Destroying it runs the
        // service's onDestroy while the scan is still pending.
        ReflectionHelpers.<ServiceController<BluetoothLEService>>getField(app, "mServiceController").destroy();
        // Two seconds of looper time give the pen's late answer time to arrive. The pen must still
        // be unconnected, so the scan ended with the service.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(NoteApplication.getInstance().isPenConnected());
    }
}
