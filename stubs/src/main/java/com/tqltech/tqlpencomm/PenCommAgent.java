// Stand-in for the TQL pen SDK's PenCommAgent (com.tqltech.tqlpencomm), which is not served. It
// plays one pen device, as a single process-wide agent:
// - Bluetooth support and state come from the host's BluetoothAdapter and the package manager's
//   BLE feature; the pens a scan finds are the adapter's bonded devices.
// - Answers (connection, the pen's values, its dots) reach the TQLPenSignal listener on the main
//   looper a little after the request, as a device answers over the air, and only while the link
//   that was asked stands.
// - writeDot is its input side: the pen writes a dot, delivered while connected and kept as
//   offline strokes while not; setBattery changes its battery level.
package com.tqltech.tqlpencomm;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tqltech.tqlpencomm.bean.Dot;
import com.tqltech.tqlpencomm.listener.TQLPenSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class PenCommAgent {

    /**
     * How long an answer takes to come back from the pen.
     */
    private static final long ANSWER_DELAY_MS = 20;

    private static PenCommAgent sInstance;

    // The pen's own values; its name and address are those of its BluetoothDevice.
    private final String mPenType = "TQL-P1";
    private final String mBtFirmware = "1.0.0";
    private final String mMcuFirmware = "1.0.0";
    private int mBattery = 100;
    private final boolean mCharging = false;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private TQLPenSignal mListener;
    /**
     * The running scan, null when none runs. Each scan is its own object, so the results of a
     * stopped scan are dropped.
     */
    private Object mScan;
    /**
     * The pen being connected or connected; mConnected tells which.
     */
    private BluetoothDevice mPen;
    private boolean mConnected;
    /**
     * Dots the pen wrote while no link stood.
     */
    private final List<Dot> mOfflineDots = new ArrayList<>();

    private PenCommAgent(Context context) {
        mContext = context;
    }

    public static synchronized PenCommAgent GetInstance(Application application) {
        if (sInstance == null) {
            sInstance = new PenCommAgent(application);
        }
        return sInstance;
    }

    /**
     * @return 0 when the device has Bluetooth with BLE, else -1.
     */
    public int init() {
        return isSupportBluetooth() && isSupportBLE() ? 0 : -1;
    }

    public boolean isSupportBluetooth() {
        return getAdapter() != null;
    }

    public boolean isSupportBLE() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnable() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public synchronized void setTQLPenSignalListener(TQLPenSignal listener) {
        mListener = listener;
    }

    /**
     * Scans until stopFindAllDevices.
     */
    public void FindAllDevices(BLEScanner.OnBLEScanListener listener) {
        FindAllDevices(Integer.MAX_VALUE, listener);
    }

    /**
     * Reports each pen in range (the adapter's bonded devices) to the listener on the main thread.
     * With Bluetooth off the scan fails. The scan ends after durationMs (Integer.MAX_VALUE: never)
     * or at stopFindAllDevices.
     */
    public void FindAllDevices(int durationMs, BLEScanner.OnBLEScanListener listener) {
        final Object scan = new Object();
        synchronized (this) {
            mScan = scan;
        }
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            mMainHandler.postDelayed(() -> {
                synchronized (this) {
                    if (mScan != scan) {
                        return;
                    }
                    mScan = null;
                }
                listener.onScanFailed(new BLEException("Bluetooth is off"));
            }, ANSWER_DELAY_MS);
            return;
        }
        Set<BluetoothDevice> pens = adapter.getBondedDevices();
        if (pens != null) {
            for (BluetoothDevice pen : pens) {
                mMainHandler.postDelayed(() -> {
                    synchronized (this) {
                        if (mScan != scan) {
                            return;
                        }
                    }
                    // A bonded pen gives no signal strength or advertisement.
                    listener.onScanResult(pen, 0, new byte[0]);
                }, ANSWER_DELAY_MS);
            }
        }
        // Integer.MAX_VALUE runs the scan until it is stopped.
        if (durationMs != Integer.MAX_VALUE) {
            mMainHandler.postDelayed(() -> {
                synchronized (this) {
                    if (mScan == scan) {
                        mScan = null;
                    }
                }
            }, durationMs);
        }
    }

    public synchronized void stopFindAllDevices() {
        mScan = null;
    }

    /**
     * Starts a link to a pen in range. Answers onConnected, or onConnectFailed when no bonded
     * device has that address. While a link to that pen is starting or stands, nothing new
     * starts and true is returned; while another pen holds the link, false.
     *
     * @return whether the link is started, false with Bluetooth off.
     */
    public boolean connect(String address) {
        BluetoothAdapter adapter = getAdapter();
        if (address == null || adapter == null || !adapter.isEnabled()) {
            return false;
        }
        synchronized (this) {
            if (mPen != null) {
                return mPen.getAddress().equalsIgnoreCase(address);
            }
            BluetoothDevice found = null;
            Set<BluetoothDevice> pens = adapter.getBondedDevices();
            if (pens != null) {
                for (BluetoothDevice pen : pens) {
                    if (pen.getAddress().equalsIgnoreCase(address)) {
                        found = pen;
                    }
                }
            }
            if (found == null) {
                answer(null, TQLPenSignal::onConnectFailed);
                return true;
            }
            mPen = found;
            final BluetoothDevice pen = found;
            mMainHandler.postDelayed(() -> linkUp(pen), ANSWER_DELAY_MS);
            return true;
        }
    }

    /**
     * The link stands: onConnected, then the pen reports its battery and, when it holds offline
     * strokes, their count.
     */
    private void linkUp(BluetoothDevice pen) {
        TQLPenSignal listener;
        int offlineCount;
        synchronized (this) {
            if (mPen != pen) {
                return;
            }
            mConnected = true;
            listener = mListener;
            offlineCount = mOfflineDots.size();
        }
        if (listener != null) {
            listener.onConnected();
        }
        answer(pen, l -> l.onReceivePenBattery(mBattery, mCharging));
        if (offlineCount > 0) {
            answer(pen, l -> l.onOfflineDataList(offlineCount));
        }
    }

    public synchronized boolean isConnect(String address) {
        return mConnected && mPen.getAddress().equalsIgnoreCase(address);
    }

    /**
     * Drops the link to the pen with that address (any letter case), answering onDisconnected.
     */
    public synchronized void disconnect(String address) {
        if (mPen == null || address == null || !mPen.getAddress().equalsIgnoreCase(address)) {
            return;
        }
        mPen = null;
        mConnected = false;
        answer(null, TQLPenSignal::onDisconnected);
    }

    public void getPenMac() {
        BluetoothDevice pen = connectedPen();
        if (pen != null) {
            answer(pen, l -> l.onReceivePenMac(pen.getAddress()));
        }
    }

    public void getPenName() {
        BluetoothDevice pen = connectedPen();
        if (pen != null) {
            answer(pen, l -> l.onReceivePenName(pen.getName()));
        }
    }

    public void getPenType() {
        BluetoothDevice pen = connectedPen();
        if (pen != null) {
            answer(pen, l -> l.onReceivePenType(mPenType));
        }
    }

    public void getPenBTFirmVersion() {
        BluetoothDevice pen = connectedPen();
        if (pen != null) {
            answer(pen, l -> l.onReceivePenBtFirmware(mBtFirmware));
        }
    }

    public void getPenMcuFirmVersion() {
        BluetoothDevice pen = connectedPen();
        if (pen != null) {
            answer(pen, l -> l.onReceivePenMcuVersion(mMcuFirmware));
        }
    }

    public void getPenPowerStatus() {
        BluetoothDevice pen = connectedPen();
        if (pen != null) {
            answer(pen, l -> l.onReceivePenBattery(mBattery, mCharging));
        }
    }

    /**
     * start: sends the offline strokes the pen holds, one dot at a time with the progress up to
     * 100, then the finish. The pen keeps them until RemoveOfflineData. Otherwise the transfer
     * stops.
     */
    public void ReqOfflineDataTransfer(boolean start) {
        BluetoothDevice pen = connectedPen();
        if (pen == null) {
            return;
        }
        if (!start) {
            answer(pen, l -> l.onStopOfflineDownload(true));
            return;
        }
        List<Dot> dots;
        synchronized (this) {
            dots = new ArrayList<>(mOfflineDots);
        }
        answer(pen, l -> l.onStartOfflineDownload(true));
        int size = dots.size();
        int lastProgress = 0;
        for (int i = 0; i < size; i++) {
            Dot dot = dots.get(i);
            int progress = (i + 1) * 100 / size;
            boolean progressed = progress != lastProgress;
            lastProgress = progress;
            // The strokes stream in over the link, a millisecond apart, not all at one instant.
            answer(pen, i + 1, l -> {
                l.onReceiveOfflineStrokes(dot);
                if (progressed) {
                    l.onReceiveOfflineProgress(progress);
                }
            });
        }
        if (size == 0) {
            answer(pen, l -> l.onReceiveOfflineProgress(100));
        }
        answer(pen, size, l -> l.onFinishedOfflineDownload(true));
    }

    /**
     * The pen deletes its offline strokes and confirms.
     */
    public void RemoveOfflineData() {
        BluetoothDevice pen = connectedPen();
        if (pen == null) {
            return;
        }
        synchronized (this) {
            mOfflineDots.clear();
        }
        answer(pen, l -> l.onPenDeleteOfflineDataResponse(true));
    }

    /**
     * The pen writes a dot: sent through onReceiveDot while connected, kept as an offline stroke
     * while not.
     */
    public void writeDot(Dot dot) {
        BluetoothDevice pen;
        synchronized (this) {
            if (!mConnected) {
                mOfflineDots.add(dot);
                return;
            }
            pen = mPen;
        }
        answer(pen, l -> l.onReceiveDot(dot));
    }

    /**
     * The pen's battery level, reported from the next link or power status request on.
     */
    public void setBattery(int battery) {
        mBattery = battery;
    }

    private synchronized BluetoothDevice connectedPen() {
        return mConnected ? mPen : null;
    }

    /**
     * Posts an answer to the listener on the main looper a little later. An answer from a pen
     * arrives only while that pen's link still stands; with pen null it arrives regardless.
     */
    private void answer(BluetoothDevice pen, Consumer<TQLPenSignal> call) {
        answer(pen, 0, call);
    }

    /**
     * As answer, laterMs after the answer delay.
     */
    private void answer(BluetoothDevice pen, long laterMs, Consumer<TQLPenSignal> call) {
        mMainHandler.postDelayed(() -> {
            TQLPenSignal listener;
            synchronized (this) {
                if (pen != null && (!mConnected || mPen != pen)) {
                    return;
                }
                listener = mListener;
            }
            if (listener != null) {
                call.accept(listener);
            }
        }, ANSWER_DELAY_MS + laterMs);
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = mContext.getSystemService(BluetoothManager.class);
        return manager == null ? null : manager.getAdapter();
    }
}
