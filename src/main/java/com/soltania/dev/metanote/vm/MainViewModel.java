/*
 * Backs the main screen: it builds the list of folders and ungrouped notes, deletes checked
 * entries along with their image files, groups and moves notes, stores incoming dots, and drives
 * pen scanning. Heavy work runs inside Rx sources composed with the RxJavaUtil schedulers. Results
 * come back through LiveData fields, and deletion outcomes arrive as one-shot LiveEvent wrappers.
 * The scanning flag is shared by startScanPenIfNeed, stopScanPen and the scan listener, which
 * connects to any scanned pen whose address matches a stored device. The inherited loading flag
 * keeps list loads from overlapping.
 */
package com.soltania.dev.metanote.vm;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.common.base.Optional;
import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.BLEScanner;
import com.tqltech.tqlpencomm.PenCommAgent;
import com.tqltech.tqlpencomm.bean.Dot;
import com.soltania.dev.metanote.R;
import com.soltania.dev.metanote.data.DeviceEntity;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.data.TempDotEntity;
import com.soltania.dev.metanote.event.LiveEvent;
import com.soltania.dev.metanote.repo.DeviceRepository;
import com.soltania.dev.metanote.repo.NoteGroupRepository;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.util.PaperUtils;
import com.soltania.dev.metanote.vo.NoteCell;
import com.soltania.dev.metanote.util.Logger;
import com.soltania.dev.sdk.common.util.RxJavaUtil;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainViewModel extends BaseViewModel {
    private static final String TAG = "MainViewModel";


    /**
     * True once a pen scan has been started and not yet stopped or failed; every reader here
     * treats a null value as false.
     */
    private final MutableLiveData<Boolean> mScanning = new MutableLiveData<>();
    private final MutableLiveData<List<NoteCell>> mNoteCellList = new MutableLiveData<>();
    private final MutableLiveData<LiveEvent<Boolean>> mDeleteCompletedEvent = new MutableLiveData<>();

    private final NoteRepository mNoteRepository;
    private final DeviceRepository mDeviceRepository;
    private final NoteGroupRepository mNoteGroupRepository;
    private final PenCommAgent mAgent;

    /**
     * 扫描蓝牙笔
     */
    private final BLEScanner.OnBLEScanListener bleScanListener = new BLEScanner.OnBLEScanListener()
    {
        @Override
        public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            Logger.d(TAG, "onScanResult:" + device.getAddress());
            // Stored devices are read again for every scan result, so a device stored while a scan
            // is running is matched by later results.
            List<DeviceEntity> deviceList = mDeviceRepository.getDevices(false);
            for (int i = 0; i < deviceList.size(); i++)
            {
                DeviceEntity dev = deviceList.get(i);
                Logger.d("Enum address:"+dev.getMacAddress());
                // The address comparison ignores case, so upper-case and lower-case forms of the
                // same address match. connect is called for every stored entry that matches, and
                // its boolean result is only logged.
                if (dev.getMacAddress().equalsIgnoreCase(device.getAddress()))
                {
                    boolean result = mAgent.connect(device.getAddress());
                    Logger.d("Connect address:" + device.getAddress() + ",result=" + result);
                }
            }
        }

        @Override
        public void onScanFailed(BLEException exception)
        {
            // Only the flag is cleared here, so startScanPenIfNeed can start a new scan
            // afterwards. postValue is used because it works from any thread.
            mScanning.postValue(false);
        }
    };

    public MainViewModel(@NonNull Application application, NoteRepository mNoteRepository, DeviceRepository mDeviceRepository, NoteGroupRepository mNoteGroupRepository) {
        super(application);

        this.mNoteRepository = mNoteRepository;
        this.mDeviceRepository = mDeviceRepository;
        this.mNoteGroupRepository = mNoteGroupRepository;
        mAgent = PenCommAgent.GetInstance(application);
        // Starting the flag at false lets the first startScanPenIfNeed call go ahead.
        mScanning.setValue(false);
    }

    public boolean isScanning() {
        return Optional.fromNullable(mScanning.getValue()).or(false);
    }

    public MutableLiveData<Boolean> getScanning() {
        return mScanning;
    }

    public MutableLiveData<LiveEvent<Boolean>> getDeleteCompletedEvent() {
        return mDeleteCompletedEvent;
    }

    public MutableLiveData<List<NoteCell>> getNoteCellList() {
        return mNoteCellList;
    }

    public void updateNote(NoteEntity note) {
        this.mNoteRepository.updateNote(note);
    }
    /**
     * Delete a given file
     */
    public void deleteFile(String filePath) {
        // Null or empty paths and missing files are skipped. The result of delete is not checked,
        // and the method returns nothing either way.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void loadNoteCellsAsync() {
        // A call made while a load is in progress returns without scheduling anything. Both the
        // success path and the error path clear loading, so a later call can run again.
        if (isLoading()) {
            return;
        }

        loading.setValue(true);
        Single.create((SingleOnSubscribe<List<NoteCell>>) emitter -> {
            // Folders come first, then ungrouped notes in repository order. Example: two groups
            // and three ungrouped notes, one of which has no dots, give four cells: two folders
            // followed by two files.
            List<NoteCell> cellList = new ArrayList<>();

            /**下面是加载NoteGroup**/
            List<NoteGroupEntity> noteGroupList = mNoteGroupRepository.getNoteGroups();
            for (NoteGroupEntity noteGroup : noteGroupList) {
                NoteCell cell = new NoteCell(NoteCell.NOTE_CELL_TYPE_FOLDER, noteGroup, false);
                cellList.add(cell);
            }

            /**接下来加载未分组的Note**/
            List<NoteEntity> noteList = mNoteRepository.getUngroupNotes();
            for (NoteEntity note : noteList) {
                long dotCount = mNoteRepository.getDotCount(note.getId());
                // Notes with no strokes are left out of the list; folders are added without any
                // such check.
                if (dotCount > 0) {
                    NoteCell cell = new NoteCell(NoteCell.NOTE_CELL_TYPE_FILE, note, false);
                    cellList.add(cell);
                }
            }

            emitter.onSuccess(cellList);
        })
                .compose(RxJavaUtil.applySingleSchedulers())
                .subscribe(noteCellList -> {
                    // setValue must run on the main thread, so this callback depends on the
                    // schedulers applied above delivering results there.
                    mNoteCellList.setValue(noteCellList);
                    loading.setValue(false);
                }, throwable -> {
                    Logger.e(TAG, throwable.toString());
                    loading.setValue(false);
                });
    }

    public void deleteNoteCellAsync(List<NoteCell> originList) {
        //将选中的笔记本和笔记删除
        Completable.create(emitter -> {
            for (NoteCell noteCell : originList) {
                // Unchecked cells are skipped and cells are handled in list order. An exception
                // from any call stops the loop and reports false, and the deletions already done
                // stay in place.
                if (noteCell.isChecked()) {
                    if (noteCell.getCellType() == NoteCell.NOTE_CELL_TYPE_FOLDER) //表示是笔记本Notebook，先将该笔记本下面的所有笔记都删除了，然后再删除笔记本
                    { //将笔记本下面的所有笔记全部删除了
                        // For a folder, the image files of every note it holds are removed first,
                        // and then the group itself is deleted through the repository.
                        for (NoteEntity note : ((NoteGroupEntity) noteCell.getAttachEntity()).notes) {
                            /**delete its thumbnail and dots image**/
                            deleteFile(note.getDotsImagePath());
                            deleteFile(note.getThumbnailPath());
                        }
                        mNoteGroupRepository.deleteNoteGroup((NoteGroupEntity) noteCell.getAttachEntity());
                    } else {
                        NoteEntity note = (NoteEntity) noteCell.getAttachEntity();
                        deleteFile(note.getDotsImagePath());
                        deleteFile(note.getThumbnailPath());
                        // For a single note, both image files go first, then the note record.
                        mNoteRepository.deleteNote(note);
                    }
                }
            }

            emitter.onComplete();
        }).compose(RxJavaUtil.applyCompletableSchedulers())
                .subscribe(() -> {
                    // Each run posts exactly one event: true when every checked cell was
                    // processed, false on any error.
                    mDeleteCompletedEvent.postValue(new LiveEvent<>(true));
                }, throwable -> {
                    mDeleteCompletedEvent.postValue(new LiveEvent<>(false));
                });
    }

    public NoteEntity getNote(int bookId, int pageId) {
        return mNoteRepository.getNote(bookId, pageId);
    }

    /**
     * Runs on the caller's thread. The new group is added to the repository before either note
     * points to it; both notes are then saved with the group set, and the group is returned.
     */
    public NoteGroupEntity mergeNote(NoteEntity note1, NoteEntity note2) {
        //将note1和note2放入联合笔记本 NoteGroupEntity
        NoteGroupEntity noteGroup = new NoteGroupEntity();
        noteGroup.setName(getApp().getString(R.string.default_folder_name));

        mNoteGroupRepository.addNoteGroup(noteGroup);

        note1.setNoteGroup(noteGroup);
        note2.setNoteGroup(noteGroup);

        mNoteRepository.updateNote(note1);
        mNoteRepository.updateNote(note2);

        return noteGroup;
    }

    public void moveToFolder(NoteEntity note, NoteGroupEntity newGroup) {
        note.setNoteGroup(newGroup);
        mNoteRepository.updateNote(note);
    }

    /**
     * Converts the pen dot into a temporary dot entity through PaperUtils and stores it.
     */
    public void saveTempDot(Dot dot) {
        if (mNoteRepository != null) {
            TempDotEntity tmpDot = PaperUtils.dot2TempDotEntity(dot);
            mNoteRepository.addTempDot(tmpDot);
        }
    }

    /**
     * 判断用户有无绑定过智能笔设备
     */
    public boolean hasConnectDevice() {
        //如果返回false,则要求连接智能笔
        List<DeviceEntity> deviceList = mDeviceRepository.getDevices(false);
        // True when at least one stored device exists; false means the user should be asked to
        // connect a pen.
        return deviceList.size() > 0;
    }

    public void startScanPenIfNeed() {
        // Returns at once if a scan is already running or no pen is stored, so repeated calls
        // don't start a second scan.
        boolean scanning = Optional.fromNullable(mScanning.getValue()).or(false);
        if (scanning) {
            return;
        }
        List<DeviceEntity> deviceList = mDeviceRepository.getDevices(false);
        if (deviceList.size() > 0) {
            // The flag is set before the scan starts, so a re-entrant call returns early. The
            // largest int is passed as the first argument of FindAllDevices.
            mScanning.setValue(true);
            mAgent.FindAllDevices(Integer.MAX_VALUE, bleScanListener);
        }
    }

    public void stopScanPen() {
        boolean scanning = Optional.fromNullable(mScanning.getValue()).or(false);
        // Stopping when no scan is running does nothing, so stopFindAllDevices is only called
        // after a scan was started here.
        if(!scanning) {
            return;
        }

        mScanning.setValue(false);
        mAgent.stopFindAllDevices();
    }
}
