/*
 * Runs as an Android service that keeps one smart pen connected through the pen SDK's PenCommAgent
 * and spreads what the pen reports to the rest of the app. Pen callbacks arrive on
 * mPenSignalCallback. Each one updates the shared PenManager, posts EventBus events and forwards
 * to the single OnDataReceiveListener set by a bound client. While no pen is connected,
 * mScanRunnable scans for addresses stored in DeviceRepository and connects to any match.
 * mHandler, mScanning and mAutoScanEnabled are shared by the connection callbacks, the EventBus
 * subscribers and the Bluetooth state receiver, which all start or stop that scan. Clients bind
 * through LocalBinder, and unbinding disconnects the pen and stops the service.
 */
package com.soltania.dev.metanote.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.BLEScanner;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.bean.Dot;
import com.tqltech.tqlpencomm.bean.ElementCode;
import com.tqltech.tqlpencomm.bean.PenStatus;
import com.tqltech.tqlpencomm.listener.TQLPenSignal;
import com.tqltech.tqlpencomm.util.BLELogUtil;
import com.soltania.dev.metanote.NoteApplication;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.data.DeviceEntity;
import com.soltania.dev.metanote.data.PenManager;
import com.soltania.dev.metanote.data.TempDotEntity;
import com.soltania.dev.metanote.event.ActionEvent;
import com.soltania.dev.metanote.event.AutoScanNotifyEvent;
import com.soltania.dev.metanote.event.DeviceStatusChangedEvent;
import com.soltania.dev.metanote.event.LowBatteryNotifyEvent;
import com.soltania.dev.metanote.event.OfflineDataChangedEvent;
import com.soltania.dev.metanote.event.PenBatteryNotifyEvent;
import com.soltania.dev.metanote.event.PenBtFwVersionNotifyEvent;
import com.soltania.dev.metanote.event.PenMacNotifyEvent;
import com.soltania.dev.metanote.event.PenMcuFwVersionNotifyEvent;
import com.soltania.dev.metanote.event.PenNameNotifyEvent;
import com.soltania.dev.metanote.event.PenTypeNotifyEvent;
import com.soltania.dev.metanote.event.ReceiveDotEvent;
import com.soltania.dev.metanote.interfaces.OnDataReceiveListener;
import com.soltania.dev.metanote.repo.DeviceRepository;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.repo.impl.LocalDeviceDataSource;
import com.soltania.dev.metanote.repo.impl.LocalNoteDataSource;
import com.soltania.dev.metanote.util.ConstantUtil;
import com.soltania.dev.metanote.util.PaperUtils;
import com.soltania.dev.metanote.util.StorageUtil;
import com.soltania.dev.metanote.util.Logger;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BluetoothLEService extends Service {

    private final String TAG = BluetoothLEService.class.getSimpleName();
    private DeviceRepository deviceRepository;

    private PenCommAgent mPenCommAgent;
    private OnDataReceiveListener mDataReceiveListener;
    /**
     * Gates the sticky low-battery event: gotLowBatteryNotification clears it, and every
     * onConnected sets it back to true, so a low-battery notice can reappear once per connection.
     */
    private boolean mIsNotifyLowBattery = true;
    /**
     * Starts at 0, so the first battery report always passes the throttle in onReceivePenBattery.
     */
    private long mLastReceiveBatteryTime;

    private static final boolean FOREGROUND_ENABLE = false;
    private MessageHandler mHandler;
    private static final int MSG_CONNECT_SUCCESS = 100;
    private static final int MSG_DISCONNECT = 101;

    private boolean mReceiverRegistered = false;


    /**
     * Only one listener is held; a new call replaces the previous one and null detaches it, which
     * is why every forwarding callback checks for null first.
     */
    public void setOnDataReceiveListener(OnDataReceiveListener l) {
        mDataReceiveListener = l;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so the @Subscribe handlers receive events from the start; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        deviceRepository = DeviceRepository.getInstance(LocalDeviceDataSource.getInstance());
        Logger.d(TAG, "onCreate: ");
        // The handler must exist before initBle installs the pen callbacks and before the first
        // scan, because both post to mHandler. It is created on the thread running onCreate, so
        // toasts and the scan runnable run there.
        mHandler = new MessageHandler(this);
        // The state receiver is registered only when BLE is usable, and mReceiverRegistered
        // records this so onDestroy never unregisters a receiver that was never registered, which
        // would throw.
        if (initBle()) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mBtStateChangedReceiver, filter);
            mReceiverRegistered = true;
            startScanPenIfNeed();
        }
    }

    private IBinder mBinder = new LocalBinder();

    /**
     * Lets a client in the same process call public methods such as connect, close and
     * setOnDataReceiveListener directly on this instance.
     */
    public class LocalBinder extends Binder {
        public BluetoothLEService getService() {
            return BluetoothLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind: ");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d(TAG, "onUnbind: ");
        // Unbinding disconnects the pen and then ends the service, so the connection lives only
        // while a client is bound.
        close();
        stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * The SDK log path is set before the agent is obtained. The signal listener is installed
     * before the support checks, so callbacks are wired even when this returns false. It returns
     * true only if the device supports both Bluetooth and BLE.
     */
    public boolean initBle() {
        Logger.e(TAG, "initBle");
        BLELogUtil.LOG_FILEPATH = StorageUtil.getInstance().getLogDir() + File.separator;
        BLELogUtil.LOG_WRITE_TO_FILE = false;//这里可以选择开启/关闭本地日志的记录
        mPenCommAgent = PenCommAgent.GetInstance(getApplication());
        mPenCommAgent.setTQLPenSignalListener(mPenSignalCallback);

        // Requires both Bluetooth and BLE support on the device.
        if (!mPenCommAgent.isSupportBluetooth()) {
            return false;
        }
        if (!mPenCommAgent.isSupportBLE()) {
            return false;
        }
        return true;
    }

    public void gotLowBatteryNotification() {
        mIsNotifyLowBattery = false;
    }


    /**
     * Set only by onReceivePenMac, in the case the pen reports it, and cleared by close. connect
     * and close use it to find the current pen.
     */
    private String mBluetoothDeviceAddress;

    /**
     * Connects to the pen with the given address.
     *
     * @param address The device address of the destination device.
     * @return true if the pen is already connected or the connection was initiated. The
     * connection result is reported asynchronously through the {@link TQLPenSignal} callbacks.
     */
    public Boolean connect(final String address) {

        if (address == null || mPenCommAgent == null) {
            return false;
        }
        // Returns early only when the address matches the last reported MAC exactly, case
        // included, and the agent still reports that address as connected. Any other address
        // starts a new connect call.
        if (mBluetoothDeviceAddress != null && mBluetoothDeviceAddress.equals(address)
                && mPenCommAgent.isConnect(address)) {
            return true;
        }

        return mPenCommAgent.connect(address);
    }

    /**
     * Disconnects the current pen and forgets its address.
     */
    public void close() {
        if (mPenCommAgent == null) {
            return;
        }
        // Without a known MAC there is nothing to pass to disconnect. The address is still
        // cleared, so a later connect never takes the already-connected shortcut.
        if (mBluetoothDeviceAddress != null) {
            mPenCommAgent.disconnect(mBluetoothDeviceAddress);
        }
        mBluetoothDeviceAddress = null;
    }

    /**
     * Runs the SDK's callbacks. Handlers that do work write PenManager first and then post events,
     * so EventBus subscribers that read PenManager see the new state.
     */
    private TQLPenSignal mPenSignalCallback = new TQLPenSignal() {

        @Override
        public void onConnected() {
            Logger.i(TAG, "Connected to GATT server.");
            // Query the pen's MAC address and firmware version.
            mPenCommAgent.getPenMac();
            mPenCommAgent.getPenBTFirmVersion();
            mIsNotifyLowBattery = true;
            NoteApplication.getInstance().getPenManager().setStatus(PenManager.STATUS_CONNECTED);
            EventBus.getDefault().post(new DeviceStatusChangedEvent(PenManager.STATUS_CONNECTED));
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onConnectSuccess();
            }
            // Sends a message instead of showing the toast here, so the toast is shown on the
            // handler's thread.
            mHandler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
            // Stopping the scan here also clears mScanning, so a later disconnect can schedule a
            // new scan.
            stopScanPen();
        }

        @Override
        public void onDisconnected() {

            // reset() clears all pen state; the DISCONNECTED status is carried only by the posted
            // event.
            NoteApplication.getInstance().getPenManager().reset();
            EventBus.getDefault().post(new DeviceStatusChangedEvent(PenManager.STATUS_DISCONNECTED));
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onDisconnect();
            }
            Logger.i(TAG, "onDisconnected: " + NoteApplication.getInstance().getPenManager().getStatus());
            mHandler.sendEmptyMessage(MSG_DISCONNECT);
            stopScanPen();
            // Reconnection is tried AUTO_SCAN_INTERVAL ms (1500) later, and only while auto-scan
            // is enabled.
            if (mAutoScanEnabled) {
                mHandler.postDelayed(mScanRunnable, AUTO_SCAN_INTERVAL);
            }
        }

        @Override
        public void onConnectFailed() {

            // Read before reset() clears the state. A failure on a pen that was connected then
            // shows the disconnect toast, while a failed first attempt does not.
            boolean wasConnected = NoteApplication.getInstance().getPenManager().isConnected();

            NoteApplication.getInstance().getPenManager().reset();
            NoteApplication.getInstance().getPenManager().setStatus(PenManager.STATUS_CONNECT_FAILED);
            EventBus.getDefault().post(new DeviceStatusChangedEvent(PenManager.STATUS_CONNECT_FAILED));
            Logger.i(TAG, "onConnectFailed");
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onConnectFailed();
            }
            if (wasConnected) {
                mHandler.sendEmptyMessage(MSG_DISCONNECT);
            }
            stopScanPen();
            if (mAutoScanEnabled) {
                mHandler.postDelayed(mScanRunnable, AUTO_SCAN_INTERVAL);
            }
        }

        @Override
        public void onPenBeepSetUpResponse(boolean isSuccess) {

        }

        @Override
        public void onPenSensitivitySetUpResponse(boolean isSuccess) {

        }

        @Override
        public void onPenAutoShutdownSetUpResponse(boolean isSuccess) {

        }

        @Override
        public void onPenAutoPowerOnSetUpResponse(boolean isSuccess) {

        }

        @Override
        public void onPenTimetickSetupResponse(boolean isSuccess) {

        }

        @Override
        public void onPenLedConfigResponse(boolean isSuccess) {

        }

        @Override
        public void onPenWriteCustomerIDResponse(boolean isSuccess) {

        }

        @Override
        public void onPenChangeLedColorResponse(boolean isSuccess) {

        }

        @Override
        public void onPenNameSetupResponse(boolean isSuccess) {

        }

        @Override
        public void onPenDotTypeResponse(boolean isSuccess) {

        }

        @Override
        public void onPenFactoryResetSetUpResponse(boolean isSuccess) {

        }

        @Override
        public void onPenPauseOfflineDataTransferResponse(boolean isSuccess) {

        }

        @Override
        public void onPenContinueOfflineDataTransferResponse(boolean isSuccess) {

        }

        @Override
        public void onReceivePenAllStatus(PenStatus penStatus) {

            Logger.d(TAG, "onReceivePenAllStatus: " + penStatus.mBtFirmware + penStatus.mPenBattery + penStatus.mPenMac);
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onReceivePenAllStatus(penStatus);
            }
        }

        @Override
        public void onReceivePenTypeInt(int i) {

        }

        @Override
        public void onReceivePenBattery(int battery, boolean isCharging) {

            // Masking keeps only the low 8 bits, so the stored percentage is within 0 to 255, for
            // example -1 becomes 255. The unmasked value still goes to the event and the listener.
            int batteryPercent = battery & 0xff;
            NoteApplication.getInstance().getPenManager().setBattery(batteryPercent);
            Logger.d(TAG, "app battery=" + batteryPercent);
            long time = System.currentTimeMillis();
            // PenManager is updated on every report, but events are dropped when they come within
            // MIN_NOTIFY_BATTERY_INTERVAL_IN_MS of the last one that was let through. The
            // timestamp advances only for reports that pass.
            if ((time - mLastReceiveBatteryTime) < ConstantUtil.MIN_NOTIFY_BATTERY_INTERVAL_IN_MS) {
                Logger.e(TAG, "3秒内 不可以重复");
                return;
            }
            mLastReceiveBatteryTime = time;

            EventBus.getDefault().post(new PenBatteryNotifyEvent(battery, isCharging));
            if (PenManager.isLowBattery(batteryPercent)) {
                Logger.i(TAG, "onReceivePenBattery: " + battery);
                if (mIsNotifyLowBattery) {
                    // Posted sticky, so a subscriber that registers later still gets it. Repeats
                    // are stopped only once gotLowBatteryNotification clears the flag.
                    EventBus.getDefault().postSticky(new LowBatteryNotifyEvent());
                }
            }
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onReceivePenBattery(battery, isCharging);
            }
        }

        @Override
        public void onReceivePenBeepModel(boolean isBeep) {

        }

        @Override
        public void onReceivePenAutoPowerOnModel(boolean isAuto) {

        }

        @Override
        public void onReceivePenAutoOffTime(int time) {

        }

        @Override
        public void onReceiveElementCode(ElementCode elementCode) {

            Logger.d(TAG, "onReceiveElementCode: " + elementCode.index);
            if (mDataReceiveListener != null) {
                // Forwards the element code's index as the OID size.
                mDataReceiveListener.onReceiveOIDSize(elementCode.index);
            }
        }

        @Override
        public void onReceiveDot(final Dot dot) {
            Logger.d(TAG, " onReceiveDot: dot counter=" + dot.Counter + ",time=" + dot.timelong);
            // In the background, dots are converted and stored as temp dots in the note repository
            // instead of being posted. In the foreground, they go straight to subscribers as
            // ReceiveDotEvent.
            if (NoteApplication.getInstance().isInBackground()) {
                TempDotEntity dotEntity = PaperUtils.dot2TempDotEntity(dot);
                NoteRepository.getInstance(LocalNoteDataSource.getInstance()).addTempDot(dotEntity);
            } else {
                EventBus.getDefault().post(new ReceiveDotEvent(dot));
            }
        }

        @Override
        public void onReceiveOfflineStrokes(Dot dot) {

            if (mDataReceiveListener != null) {
                mDataReceiveListener.onOfflineDataReceive(dot);
            }
        }

        @Override
        public void onOfflineDataList(int offlineNotes) {

            Logger.i(TAG, "onOfflineDataList: offlineNotes = " + offlineNotes);
            // Reduces the count to a flag: 3 notes gives true, 0 gives false. The listener still
            // receives the exact count.
            NoteApplication.getInstance().getPenManager().setHasOfflineData(offlineNotes > 0);

            EventBus.getDefault().post(new OfflineDataChangedEvent(offlineNotes > 0));
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onOfflineDataNum(offlineNotes);
            }
        }

        @Override
        public void onStartOfflineDownload(boolean isSuccess) {

            if (mDataReceiveListener != null) {
                mDataReceiveListener.onStartOfflineDownload(isSuccess);
            }
        }

        @Override
        public void onStopOfflineDownload(boolean isSuccess) {

            if (mDataReceiveListener != null) {
                mDataReceiveListener.onStopOfflineDownload(isSuccess);
            }
        }

        @Override
        public void onFinishedOfflineDownload(boolean isSuccess) {

            if (mDataReceiveListener != null) {
                mDataReceiveListener.onFinishedOfflineDown(isSuccess);
            }
        }

        @Override
        public void onReceiveOfflineProgress(int value) {
            Logger.d(TAG, "onReceiveOfflineProgress:" + "progress=" + value);
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onReceiveOfflineProgress(value);
            }
        }

        @Override
        public void onPenDeleteOfflineDataResponse(boolean isSuccess) {
            Logger.d(TAG, "onPenDeleteOfflineDataResponse:" + isSuccess);
            // Only a successful delete clears the offline-data flag; a failed one leaves
            // PenManager and subscribers unchanged.
            if (isSuccess) {
                NoteApplication.getInstance().getPenManager().setHasOfflineData(false);
                EventBus.getDefault().post(new OfflineDataChangedEvent(false));
            }
        }

        @Override
        public void onReceivePenMac(String penMac) {

            Logger.d(TAG, "onReceivePenMac: " + penMac);
            // Kept in the case the pen reported, because connect compares it with equals and close
            // passes it to disconnect.
            mBluetoothDeviceAddress = penMac;

            // The upper-case form is what events, PenManager and the repository see, so lookups by
            // MAC don't depend on the case the pen reports.
            String upperMac = penMac.toUpperCase();
            EventBus.getDefault().post(new PenMacNotifyEvent(upperMac));
            NoteApplication.getInstance().getPenManager().setMac(upperMac);
            DeviceEntity deviceEntity = deviceRepository.getDeviceByMacAddress(upperMac);
            // A pen with no stored entry gets a new one. Either way the connection time is stamped
            // and the entity is passed to updateDevice.
            if (deviceEntity == null) {
                deviceEntity = new DeviceEntity();
                deviceEntity.setMacAddress(upperMac);
            }
            deviceEntity.setConnectedAt(new Date());
            deviceRepository.updateDevice(deviceEntity);
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onReceivePenMac(penMac);
            }
        }

        @Override
        public void onReceivePenName(String penName) {
            Logger.d(TAG, "onReceivePenName " + penName);
            NoteApplication.getInstance().getPenManager().setName(penName);
            EventBus.getDefault().post(new PenNameNotifyEvent(penName));
        }

        @Override
        public void onReceivePenBtFirmware(String penBtFirmware) {
            Logger.d(TAG, "onReceivePenBtFirmware:" + penBtFirmware);
            NoteApplication.getInstance().getPenManager().setBtFwVersion(penBtFirmware);
            EventBus.getDefault().post(new PenBtFwVersionNotifyEvent(penBtFirmware));
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onReceivePenBtFirmware(penBtFirmware);
            }
        }

        @Override
        public void onReceivePenCustomer(String penCustomer) {

        }

        @Override
        public void onReceivePenType(String penType) {
            Logger.d(TAG, "onReceivePenType: " + penType);
            //convert as "M2-VXT" to "VXT"
            if (penType.contains("-")) {
                penType = penType.substring(penType.indexOf("-") + 1);
            }
            NoteApplication.getInstance().getPenManager().setModel(penType);
            EventBus.getDefault().post(new PenTypeNotifyEvent(penType));
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onReceivePenType(penType);
            }
        }

        @Override
        public void onReceivePenMcuVersion(String penMCUVersion) {
            Logger.d(TAG, "onReceivePenMcuVersion:" + penMCUVersion);
            NoteApplication.getInstance().getPenManager().setMcuFwVersion(penMCUVersion);
            EventBus.getDefault().post(new PenMcuFwVersionNotifyEvent(penMCUVersion));
        }

        @Override
        public void onReceivePenEnableLed(boolean isEnable) {

        }

        @Override
        public void onReceivePenMemory(int memory) {

        }

        @Override
        public void onReceivePresssureValue(int pressureMin, int pressureMax) {

        }

        @Override
        public void onReceivePenDotType(int type) {

        }

        @Override
        public void onReceivePenTime(long milliTime) {

        }

        @Override
        public void onReceivePenSensitivity(int sensitivity) {

        }

        @Override
        public void onReceivePenDataType(byte dataType) {

        }

        @Override
        public void onWriteCmdResult(int cmdNo) {
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onWriteCmdResult(cmdNo);
            }
        }

        @Override
        public void onException(final BLEException exception) {
            Logger.e(TAG, "onException:" + exception.getMessage());
        }

        @Override
        public void onReceivePenLedConfig(int ledConfig) {
            Logger.d(TAG, "onReceivePenLedConfig:" + ledConfig);
            if (mDataReceiveListener != null)
                mDataReceiveListener.onReceivePenLED(ledConfig);
        }

        @Override
        public void onReceivePenHandwritingColor(int oledColor) {
            Logger.d(TAG, "onReceivePenHandwritingColor:" + oledColor);
            if (mDataReceiveListener != null) {
                mDataReceiveListener.onReceivePenColor(oledColor);
            }
        }

    };

    /**
     * Receives scan results from FindAllDevices started by mScanRunnable and compares each found
     * address, ignoring case, with the stored devices.
     */
    private final BLEScanner.OnBLEScanListener bleScanListener = new BLEScanner.OnBLEScanListener() {
        @Override
        public void onScanResult(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {

            Logger.d(TAG, "onScanResult:" + bluetoothDevice.getAddress());

            // The stored list is read again for every result, so devices added during a scan are
            // matched too.
            List<DeviceEntity> deviceEntities = DeviceRepository.getInstance(LocalDeviceDataSource.getInstance()).getDevices(false);

            for (int j = 0; j < deviceEntities.size(); j++) {
                DeviceEntity deviceEntity = deviceEntities.get(j);
                Logger.d("Enum address:" + deviceEntity.getMacAddress());
                boolean ret = false;
                if (deviceEntity.getMacAddress().equalsIgnoreCase(bluetoothDevice.getAddress())) {
                    // A connect is started for every stored entry whose MAC matches. The
                    // connection result comes back through mPenSignalCallback, and onConnected
                    // then stops the scan.
                    ret = mPenCommAgent.connect(bluetoothDevice.getAddress());
                    Logger.d("Connect address:" + bluetoothDevice.getAddress() + ",result=" + ret);
                }

            }
        }

        @Override
        public void onScanFailed(BLEException e) {
            Logger.d(TAG, "onScanFailed:" + e.toString());
            // Clears mScanning first so the retry, scheduled after AUTO_SCAN_INTERVAL, is not
            // turned away by the runnable's mScanning guard.
            stopScanPen();
            mHandler.postDelayed(mScanRunnable, AUTO_SCAN_INTERVAL);
        }
    };

    public void showToast(String message, boolean isLong) {
        Toasty.normal(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Does nothing while a pen is connected. Otherwise it first clears any pending runnable and
     * active scan, then queues a scan to run right away.
     */
    public void startScanPenIfNeed() {

        if (!NoteApplication.getInstance().isPenConnected()) {
            stopScanPen();
            mHandler.post(mScanRunnable);
        }
    }

    /**
     * True from the moment FindAllDevices is called until stopScanPen runs. It keeps the runnable
     * from starting a second scan over a running one.
     */
    private boolean mScanning = false;
    private final static int AUTO_SCAN_INTERVAL = 1500;
    private final Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "SCAN:" + mScanning);
            // Returns without scanning, and without scheduling a retry, when a scan is already
            // running, the agent is missing, or Bluetooth is off. The receiver re-posts the
            // runnable when Bluetooth turns on.
            if (mScanning || mPenCommAgent == null || !mPenCommAgent.isBluetoothEnable()) {
                return;
            }

            List<DeviceEntity> deviceEntities = DeviceRepository.getInstance(LocalDeviceDataSource.getInstance()).getDevices(false);
            Logger.d(TAG, "SCAN:device count=" + deviceEntities.size());
            // Only scan when there are known devices to reconnect to.
            if (deviceEntities.size() > 0) {
                // The flag is set before the scan call, so a runnable posted again meanwhile
                // returns at the guard.
                mScanning = true;
                mPenCommAgent.FindAllDevices(Integer.MAX_VALUE, bleScanListener);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Stopping the running scan, then dropping every pending scan and toast message, keeps
        // them from running after the service is gone.
        stopScanPen();
        mHandler.removeCallbacksAndMessages(null);
        if (mReceiverRegistered) {
            unregisterReceiver(mBtStateChangedReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * Read by the disconnect and connect-failure callbacks and by the Bluetooth receiver to decide
     * whether to scan again. onAutoScanNotify changes it.
     */
    private boolean mAutoScanEnabled = true;

    /**
     * With the default EventBus thread mode this runs on the thread that posts the event. Actions
     * 0 and 1 pass true or false to toggleNotification, 2 does toggleNotification(false) and then
     * close, 3 only closes, and any other value does nothing.
     */
    @Subscribe
    public void onActionNotify(ActionEvent event) {

        switch (event.getAction()) {
            case 0:
                toggleNotification(true);
                break;
            case 1:
                toggleNotification(false);
                break;
            case 2:
                toggleNotification(false);
                close();
                break;
            case 3:
                close();
                break;
        }
    }

    private void toggleNotification(boolean connecting) {
    }

    /**
     * This handler runs on the main thread, as the scan runnable does, so both read and write
     * mScanning on one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoScanNotify(AutoScanNotifyEvent event) {

        // Stored before acting, so callbacks that fire later follow the new setting.
        mAutoScanEnabled = event.isEnable();
        Logger.d(TAG, "onAutoScanNotify:enable=" + mAutoScanEnabled);
        if (!event.isEnable()) {
            stopScanPen();
        } else {
            if (!NoteApplication.getInstance().isPenConnected()) {
                Logger.d(TAG, "onAutoScanNotify:start to scan:" + mScanning);
                // Clears any scan already pending or running, so enabling twice queues only one
                // delayed scan.
                stopScanPen();
                mHandler.postDelayed(mScanRunnable, AUTO_SCAN_INTERVAL);
            }
        }
    }

    /**
     * Always removes a pending runnable. The agent's scan is stopped, and the flag cleared, only
     * when a scan was started, so calling this with no scan running is harmless.
     */
    private void stopScanPen() {
        mHandler.removeCallbacks(mScanRunnable);
        Logger.d(TAG, "stopScanPen");
        if (mScanning && (mPenCommAgent != null)) {
            Logger.d(TAG, "stopScanPen :false");
            mScanning = false;
            mPenCommAgent.stopFindAllDevices();
        }
    }

    /**
     * Static with a weak reference, so queued messages don't keep a destroyed service alive. If
     * the service has been collected, the message is dropped.
     */
    static class MessageHandler extends Handler {

        private WeakReference<BluetoothLEService> mServiceWeakRef;

        public MessageHandler(BluetoothLEService service) {
            mServiceWeakRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both cases show a long toast with a string resource; any other message code is
                // ignored.
                case MSG_CONNECT_SUCCESS:
                    if (mServiceWeakRef != null && mServiceWeakRef.get() != null) {
                        mServiceWeakRef.get().showToast(mServiceWeakRef.get().getString(R.string.device_connected), true);
                    }
                    break;
                case MSG_DISCONNECT:
                    if (mServiceWeakRef != null && mServiceWeakRef.get() != null) {
                        mServiceWeakRef.get().showToast(mServiceWeakRef.get().getString(R.string.disconnected), true);
                    }
                    break;
            }
        }
    }


    /**
     * Listens to adapter state changes, registered in onCreate only when BLE is supported.
     */
    private BroadcastReceiver mBtStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                final String action = intent.getAction();
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // A missing extra counts as STATE_OFF, so only a real switch to on, with
                    // auto-scan enabled, triggers a scan.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.STATE_OFF);
                    if (state == BluetoothAdapter.STATE_ON && mAutoScanEnabled) {
                        // Removing first keeps a single queued scan. The runnable still returns
                        // early if a scan is already running.
                        mHandler.removeCallbacks(mScanRunnable);
                        mHandler.post(mScanRunnable);
                    }
                }
            }
        }
    };
}
