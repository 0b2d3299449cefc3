/*
 * Runs pen discovery and connection through the PenCommAgent singleton. It exposes an observable
 * status, holding one of the STATUS_* constants, and an observable list of found devices. Each
 * address is added to the device list only once; rescan clears both lists, while startScan alone
 * keeps earlier results. connect stops scanning, sets CONNECTING and reports failure itself, but
 * STATUS_CONNECT_SUCCESS is set only through connectFinished. It also creates two default note
 * folders when no device is stored.
 */
package com.soltania.dev.metanote.vm;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;

import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.BLEScanner;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.event.ShowConnectFragmentEvent;
import com.soltania.dev.metanote.repo.DeviceRepository;
import com.soltania.dev.metanote.repo.NoteGroupRepository;
import com.soltania.dev.metanote.util.Logger;
import com.soltania.dev.sdk.common.util.RxJavaUtil;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConnectViewModel extends BaseViewModel {
    private static final String TAG = ConnectViewModel.class.getSimpleName();

    public static final int STATUS_NOT_STARTED = 0;
    public static final int STATUS_SCANNING = 1;
    public static final int STATUS_CONNECTING = 2;
    public static final int STATUS_SCAN_FINISHED = 3;
    public static final int STATUS_CONNECT_SUCCESS = 4;
    public static final int STATUS_CONNECT_FAIL = 5;

    private final DeviceRepository mDeviceRepository;
    private final NoteGroupRepository mNoteGroupRepository;

    private ObservableInt mStatus = new ObservableInt();
    private ObservableList<BluetoothDevice> mDeviceList = new ObservableArrayList<>();

    private PenCommAgent mAgent;
    /**
     * Addresses already reported in the current result set. They are kept in step with mDeviceList
     * for de-duplication.
     */
    private List<String> mAddressList = new ArrayList<>();

    public ConnectViewModel(@NonNull Application application,
                            DeviceRepository deviceRepository,
                            NoteGroupRepository noteGroupRepository) {
        super(application);
        mAgent = PenCommAgent.GetInstance(application);
        this.mDeviceRepository = deviceRepository;
        this.mNoteGroupRepository = noteGroupRepository;
        mStatus.set(STATUS_NOT_STARTED);
    }

    public void onNextButtonClick(View view) {
        EventBus.getDefault().post(new ShowConnectFragmentEvent(1));
    }

    public boolean isBluetoothEnabled() {
        // Both conditions must hold: Bluetooth switched on and BLE supported.
        return mAgent.isBluetoothEnable() && mAgent.isSupportBLE();
    }

    public void startScan() {
        // Any running scan is stopped before a new one starts. Found devices are kept, so calling
        // startScan again only adds newly found addresses.
        stopScan();
        mStatus.set(STATUS_SCANNING);
        try {
            mAgent.FindAllDevices(new BLEScanner.OnBLEScanListener() {
                @Override
                public void onScanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
                    // A device that reports repeatedly, for example three results from one
                    // address, is added only once.
                    if (!mAddressList.contains(bluetoothDevice.getAddress())) {
                        mAddressList.add(bluetoothDevice.getAddress());
                        mDeviceList.add(bluetoothDevice);
                        Logger.e(TAG, "onScanResult:" + "thread=" + Thread.currentThread().getName());
                    }
                }

                @Override
                public void onScanFailed(BLEException e) {
                    Logger.e(TAG, "onScanFailed:" + "status =" + mStatus.get());
                    stopScan();
                    // The status only moves to SCAN_FINISHED if it is still SCANNING, so a failure
                    // that comes in after connect has set CONNECTING does not overwrite it.
                    if (mStatus.get() == STATUS_SCANNING) {
                        mStatus.set(STATUS_SCAN_FINISHED);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            // If the agent throws while starting the scan, the status goes straight to
            // SCAN_FINISHED instead of staying at SCANNING.
            mStatus.set(STATUS_SCAN_FINISHED);
        }
    }

    public void stopScan() {
        mAgent.stopFindAllDevices();
    }

    public void rescan() {
        stopScan();
        mAddressList.clear();
        mDeviceList.clear();
        startScan();
    }

    public List<NoteGroupEntity> createDefaultFoldersIfNeed() {
        Logger.d(TAG, "createDefaultFoldersIfNeed");
        List<NoteGroupEntity> defaultFolders = new ArrayList<>();
        // Default folders are created only when the device repository is empty. Otherwise an empty
        // list is returned and nothing is added.
        if (mDeviceRepository.getDevices().size() == 0) {
            NoteGroupEntity folder1 = new NoteGroupEntity();
            folder1.setName(getApplication().getString(R.string.folder_name_weekly_note));
            mNoteGroupRepository.addNoteGroup(folder1);
            defaultFolders.add(folder1);
            NoteGroupEntity folder2 = new NoteGroupEntity();
            folder2.setName(getApplication().getString(R.string.folder_name_mood));
            mNoteGroupRepository.addNoteGroup(folder2);
            defaultFolders.add(folder2);
        }
        return defaultFolders;
    }

    public void connectFinished(boolean isSuccess) {
        mStatus.set(isSuccess ? STATUS_CONNECT_SUCCESS : STATUS_CONNECT_FAIL);
    }

    public void connect(BluetoothDevice device) {
        // A disabled adapter, missing BLE support, a null device or an empty address each return
        // without changing the status.
        if (!isBluetoothEnabled()) {
            return;
        }

        if (device == null || TextUtils.isEmpty(device.getAddress())) {
            return;
        }
        Logger.d(TAG, "connect:" + "status =" + mStatus.get());
        // CONNECTING is set before the scan is stopped, so a scan-failure callback that comes in
        // late sees a status other than SCANNING and leaves it alone.
        mStatus.set(STATUS_CONNECTING);
        stopScan();
        Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            // The agent's connect result is emitted as the Single's value, and
            // RxJavaUtil.applySingleSchedulers decides the threads.
            boolean connResult = mAgent.connect(device.getAddress());
            emitter.onSuccess(connResult);
        })
                .compose(RxJavaUtil.applySingleSchedulers())
                .subscribe(success -> {
                    Logger.d(TAG, "Connect result:" + success);
                    // A false result or an error sets CONNECT_FAIL. A true result leaves the
                    // status at CONNECTING until connectFinished is called.
                    if (!success) {
                        mStatus.set(STATUS_CONNECT_FAIL);
                    }
                }, throwable -> {
                    Logger.e(TAG, throwable.toString());
                    mStatus.set(STATUS_CONNECT_FAIL);
                });
    }

    public ObservableList<BluetoothDevice> getDeviceList() {
        return mDeviceList;
    }

    public ObservableInt getStatus() {
        return mStatus;
    }
}
