/*
 * Backs the list of notes inside one folder: it loads the folder's notes that hold strokes,
 * deletes selected notes along with their image files, and removes notes from the folder. Each
 * async operation reports through its own LiveData. Delete and remove outcomes are wrapped in
 * one-shot LiveEvent values that carry a boolean. The inherited loading flag stops loads from
 * overlapping.
 */
package com.soltania.dev.metanote.vm;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.event.LiveEvent;
import com.soltania.dev.metanote.repo.NoteGroupRepository;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.vo.NoteCell;
import com.soltania.dev.metanote.util.Logger;
import com.soltania.dev.sdk.common.util.RxJavaUtil;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteListViewModel extends BaseViewModel {
    private static final String TAG = "NoteListViewModel";

    private final MutableLiveData<List<NoteCell>> mNoteCellsLiveData = new MutableLiveData<>();
    private final MutableLiveData<LiveEvent<Boolean>> mDeleteCompletedEvent = new MutableLiveData<>();
    private final MutableLiveData<LiveEvent<Boolean>> mRemoveCompletedEvent = new MutableLiveData<>();

    private final NoteRepository mNoteRepository;
    private final NoteGroupRepository mNoteGroupRepository;

    public NoteListViewModel(@NonNull Application application, NoteGroupRepository noteGroupRepository, NoteRepository noteRepository) {
        super(application);

        mNoteRepository = noteRepository;
        mNoteGroupRepository = noteGroupRepository;

    }

    public MutableLiveData<LiveEvent<Boolean>> getDeleteCompletedEvent() {
        return mDeleteCompletedEvent;
    }

    public MutableLiveData<LiveEvent<Boolean>> getRemoveCompletedEvent() {
        return mRemoveCompletedEvent;
    }

    public MutableLiveData<List<NoteCell>> getNoteCellsLiveData() {
        return mNoteCellsLiveData;
    }

    public void loadNoteCellsAsync(NoteGroupEntity noteGroup) {
        // A call made while a load is running returns at once. Both callbacks clear loading, so
        // the next call can proceed.
        if (isLoading()) {
            return;
        }

        loading.setValue(true);
        /**
         * 如果不重置，Objectbox关联Entity的缓存中无法更新该关联实体数据
         */
        noteGroup.notes.reset();
        Single.create((SingleOnSubscribe<List<NoteCell>>) emitter -> {
            long curTime = System.currentTimeMillis();
            List<NoteCell> cellList = new ArrayList<>();
            // Keeps the group's note order and adds a file cell only for notes whose dot count is
            // above zero; for example, five notes with two empty give three cells. The logged time
            // includes one dot-count query per note.
            for (NoteEntity note : noteGroup.notes) {

                //只有当笔记下存在笔画时，才显示该笔记
                long dotCount = mNoteRepository.getDotCount(note.getId());
                if (dotCount > 0)
                {
                    NoteCell cell = new NoteCell(NoteCell.NOTE_CELL_TYPE_FILE, note, false);
                    cellList.add(cell);
                }
            }
            Logger.d(TAG, "loadNoteCellsAsync: spent " + (System.currentTimeMillis() - curTime) + " ms!");
            emitter.onSuccess(cellList);
        }).compose(RxJavaUtil.applySingleSchedulers())
                .subscribe(noteCellList -> {
                    // The list is posted while loading is cleared with setValue, so observers can
                    // see loading false just before the new list arrives.
                    mNoteCellsLiveData.postValue(noteCellList);
                    loading.setValue(false);
                }, throwable -> {
                    Logger.e(TAG, throwable.toString());
                    loading.setValue(false);
                });
    }

    public NoteGroupEntity getNoteGroupById(long selectGroupId) {
        return mNoteGroupRepository.getNoteGroup(selectGroupId);
    }

    public void saveNoteGroup(NoteGroupEntity noteGroup) {
        mNoteGroupRepository.updateNoteGroup(noteGroup);
    }

    /**
     * Delete a given file
     */
    public void deleteFile(String filePath) {
        // Null or empty paths and missing files are skipped; the result of delete is ignored.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void deleteNoteListAsync(NoteGroupEntity noteGroup, List<NoteEntity> selectedEntityList) {
        Single.create((SingleOnSubscribe<Boolean>) emitter -> {
            // Image files of every selected note are removed first. The repository then removes
            // the notes from the group in one call, and its boolean becomes the event value.
            for (int i = 0; i < selectedEntityList.size(); i++) {
                /**delete its thumbnail and dots image**/
                NoteEntity note = selectedEntityList.get(i);
                deleteFile(note.getDotsImagePath());
                deleteFile(note.getThumbnailPath());
            }

            boolean deleteResult = mNoteRepository.deleteNoteListFromNoteGroup(noteGroup, selectedEntityList);
            emitter.onSuccess(deleteResult);
        }).compose(RxJavaUtil.applySingleSchedulers())
                .subscribe(deleteResult -> {
                    mDeleteCompletedEvent.postValue(new LiveEvent<>(deleteResult));
                }, throwable -> {
                    // Any exception, including one thrown during file deletion, posts false in
                    // place of the result.
                    mDeleteCompletedEvent.postValue(new LiveEvent<>(false));
                    Logger.e(TAG, "Delete fail:"+throwable.toString());
                });
    }

    public void removeNoteListAsync(NoteGroupEntity noteGroup, List<NoteEntity> selectedEntityList)
    {
        // Unlike deleteNoteListAsync, no image files are touched here. The repository builds the
        // Single; this method only applies the schedulers and maps the outcome to
        // mRemoveCompletedEvent, posting false on error.
        mNoteRepository.removeNoteListFromNoteGroupAsync(noteGroup, selectedEntityList)
                .compose(RxJavaUtil.applySingleSchedulers())
                .subscribe(removeResult ->{
                    mRemoveCompletedEvent.postValue(new LiveEvent<>(removeResult));
                }, throwable->{
                    mRemoveCompletedEvent.postValue(new LiveEvent<>(false));
                    Logger.e(TAG, "Remove fail:"+throwable.toString());
                });
    }
}
