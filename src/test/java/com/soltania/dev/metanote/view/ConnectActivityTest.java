/*
 * Drives the three-page pen connection wizard, which is opened through its router path: a guide
 * animation, then a list of scanned pens, then a result page. The tests cover a successful first
 * connection together with the folders and device record it creates, and a failed connection after
 * the pen's bond disappears. They also cover the location permission and location-setting checks
 * on Next, and the fact that the service's automatic reconnect holds off while the wizard is open.
 * Each test bonds one pen through TestUtil.bondPen and waits with TestUtil.waitFor, which lets io
 * threads finish and advances the main looper's clock.
 */
package com.soltania.dev.metanote.view;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static com.soltania.dev.metanote.TestUtil.PEN_MAC;
import static com.soltania.dev.metanote.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.TestUtil;
import com.soltania.dev.metanote.data.DeviceEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.repo.DeviceRepository;
import com.soltania.dev.metanote.repo.NoteGroupRepository;
import com.soltania.dev.metanote.repo.impl.LocalDeviceDataSource;
import com.soltania.dev.metanote.repo.impl.LocalNoteGroupDataSource;
import com.tqltech.tqlpencomm.PenCommAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {
    /**
     * JUnit builds a new instance for each test, so this field holds the application Robolectric
     * created for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Navigates by path the way the app does, then builds ConnectActivity from the recorded
     * intent, because Robolectric only records starts. The idling after setup lets any work the
     * activity posted while starting run before a test inspects it.
     */
    private ActivityController<ConnectActivity> openWizard() {
        ARouter.getInstance().build("/app/pen/connect").navigation();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ConnectActivity> wizard = Robolectric.buildActivity(ConnectActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return wizard;
    }

    /**
     * The page index maps to the progress text as 0 to "1/3" and 1 to "2/3". Page 2 is the result
     * page.
     */
    private static int page(Activity wizard) {
        return ((ViewPager2) wizard.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the guide image's drawable was created from, which identifies the
     * animation frame on screen.
     */
    private static int guideFrame(Activity wizard) {
        return shadowOf(((ImageView) wizard.findViewById(R.id.iv_guide)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void wizardConnectsFirstPen() throws Exception {
        TestUtil.bondPen();
        // With the permissions granted up front, Next moves straight to the scan.
        // nextAsksForLocationPermissionsThenLocation covers what happens without them.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ActivityController<ConnectActivity> controller = openWizard();
        Activity wizard = controller.get();

        // Step 1: the guide cycles through its six frames.
        assertEquals(R.drawable.ic_guide_connect1, guideFrame(wizard));
        // Each frame lasts 180 ms. After 180 ms the second frame shows, and after five more frames
        // (6 × 180 = 1080 ms in all) the cycle is back at the first.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(180));
        assertEquals(R.drawable.ic_guide_connect2, guideFrame(wizard));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5 * 180));
        assertEquals(R.drawable.ic_guide_connect1, guideFrame(wizard));

        // Next starts a scan. The wait gives the io thread time to find the bonded pen and the
        // list time to lay out its row.
        wizard.findViewById(R.id.btn_next).performClick();
        RecyclerView list = wizard.findViewById(R.id.rv_device_list);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, page(wizard));
        assertEquals("2/3", text(wizard, R.id.tv_progress));
        assertEquals("Pen", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        wizard.findViewById(R.id.tv_rescan).performClick();
        // 100 ms of looper time lets the rescan's results post. The list must be replaced rather
        // than appended, so the one pen still gives one item.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getAdapter().getItemCount());

        // Connect shows a dialog that must still be open here and closed once the result page
        // appears.
        list.getChildAt(0).findViewById(R.id.btn_connect).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause(); // the system's pairing prompt in front while the pen connects
        waitFor(() -> NoteApplication.getInstance().isPenConnected());
        controller.resume();
        // waitFor does not assert, so a timeout shows up as a failure in the checks below.
        waitFor(() -> page(wizard) == 2 && text(wizard, R.id.tv_pen_name).endsWith("P1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.ll_conncet_success).getVisibility());
        assertEquals(wizard.getString(R.string.pen_name) + "P1", text(wizard, R.id.tv_pen_name));
        assertEquals(wizard.getString(R.string.MAC) + PEN_MAC, text(wizard, R.id.tv_mac));

        // A first connection leaves exactly the weekly note and mood folders. Comparing sets
        // checks their names in any order.
        Set<String> folders = new HashSet<>();
        for (NoteGroupEntity group : NoteGroupRepository.getInstance(LocalNoteGroupDataSource.getInstance()).getNoteGroups()) {
            folders.add(group.getName());
        }
        assertEquals(Set.of(app.getString(R.string.folder_name_weekly_note), app.getString(R.string.folder_name_mood)), folders);
        // The connection also writes a device record for the MAC with a connect time.
        DeviceEntity device = DeviceRepository.getInstance(LocalDeviceDataSource.getInstance()).getDeviceByMacAddress(PEN_MAC);
        assertNotNull(device.getConnectedAt());

        // Complete on the result page closes the wizard.
        wizard.findViewById(R.id.btn_complete).performClick();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void failedConnectShowsFailureAndReconnectReturnsToList() throws Exception {
        // The adapter is kept so the bond can be removed later in the test.
        BluetoothAdapter adapter = TestUtil.bondPen();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Activity wizard = openWizard().get();
        wizard.findViewById(R.id.btn_next).performClick();
        RecyclerView list = wizard.findViewById(R.id.rv_device_list);
        waitFor(() -> list.getChildCount() > 0);

        // Back returns to step 1; scanning again there lists the pen once.
        wizard.findViewById(R.id.iv_back).performClick();
        assertEquals(0, page(wizard));
        assertEquals("1/3", text(wizard, R.id.tv_progress));
        wizard.findViewById(R.id.btn_next).performClick();
        // 100 ms of looper time lets the second scan's results post before the list is counted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getAdapter().getItemCount());

        // The pen leaves before the user taps Connect.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        // With no bonded pen left, the connect fails and the wizard still moves to page 2, showing
        // the failure layout and hiding the success one.
        list.getChildAt(0).findViewById(R.id.btn_connect).performClick();
        waitFor(() -> page(wizard) == 2);
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.ll_connect_fail).getVisibility());
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.ll_conncet_success).getVisibility());
        // A failed connect stores no device record.
        assertTrue(DeviceRepository.getInstance(LocalDeviceDataSource.getInstance()).getDevices().isEmpty());

        // Reconnect returns to the device list on page 1, not to the guide.
        wizard.findViewById(R.id.btn_reconnect).performClick();
        assertEquals(1, page(wizard));
        assertEquals("2/3", text(wizard, R.id.tv_progress));
    }

    @Test
    public void nextAsksForLocationPermissionsThenLocation() {
        TestUtil.bondPen();
        Activity wizard = openWizard().get();
        // Opening the wizard has already asked for location permissions. This request is kept so
        // the test can tell whether Next makes a new one.
        Object asked = shadowOf(wizard).getLastRequestedPermission();
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(wizard).getLastRequestedPermission().requestedPermissions[0]);
        wizard.findViewById(R.id.btn_next).performClick();
        // Without the permissions, Next asks again and stays on the guide.
        assertNotSame(asked, shadowOf(wizard).getLastRequestedPermission());
        assertEquals(0, page(wizard));

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // With the permissions granted but location switched off, Next opens the location source
        // settings instead of scanning.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        wizard.findViewById(R.id.btn_next).performClick();
        Intent settings = shadowOf(wizard).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Returning from settings with location still off shows the can't-find-pen toast and stays
        // on page 0.
        shadowOf(wizard).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(wizard.getString(R.string.can_not_find_pen), ShadowToast.getTextOfLatestToast());
        assertEquals(0, page(wizard));

        // With location on, Next passes both checks and moves to the scan page.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        wizard.findViewById(R.id.btn_next).performClick();
        assertEquals(1, page(wizard));
    }

    @Test
    public void autoReconnectPausesWhileWizardIsOpen() throws Exception {
        TestUtil.bondPen();
        PenCommAgent pen = PenCommAgent.GetInstance(app);
        // Connecting through the pen library directly stores the device record, which gives the
        // service a pen to reconnect automatically.
        pen.connect(PEN_MAC);
        waitFor(() -> !DeviceRepository.getInstance(LocalDeviceDataSource.getInstance()).getDevices().isEmpty());
        ActivityController<ConnectActivity> wizard = openWizard();

        pen.disconnect(PEN_MAC);
        // Three seconds of looper time pass with the wizard open, and no reconnect may happen in
        // that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(NoteApplication.getInstance().isPenConnected());

        wizard.get().findViewById(R.id.iv_back).performClick();
        // The wizard is taken through pause, stop and destroy after Back. From then on the
        // automatic reconnect must happen again.
        wizard.pause().stop().destroy();
        waitFor(() -> NoteApplication.getInstance().isPenConnected());
        assertTrue(NoteApplication.getInstance().isPenConnected());
    }
}
