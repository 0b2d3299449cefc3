/*
 * Backs the note editing screen. It looks up and creates notes by id or by book and page, and
 * sends dots, replay dots and temporary dots to NoteRepository. It keeps incoming pen Dots in an
 * in-memory list until clearCachedDots empties it. It also writes a note's stroke image to a new
 * thumbnail file, either by compressing a Bitmap or by moving a temporary file. Only after that
 * succeeds does it delete the previous image file and store the new path and update time on the
 * note.
 */
package com.soltania.dev.metanote.vm;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.tqltech.tqlpencomm.bean.Dot;
import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.TempDotEntity;
import com.soltania.dev.metanote.event.LiveEvent;
import com.soltania.dev.metanote.repo.NoteGroupRepository;
import com.soltania.dev.metanote.repo.NoteRepository;
import com.soltania.dev.metanote.util.ImageUtil;
import com.soltania.dev.metanote.util.StorageUtil;
import com.soltania.dev.metanote.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EditNoteViewModel extends BaseViewModel {
    private static final String TAG = EditNoteViewModel.class.getSimpleName();
    private final NoteRepository mNoteRepository;
    private final NoteGroupRepository mFolderRepository;
    private final MutableLiveData<LiveEvent<Boolean>> mLoadFinishEvent = new MutableLiveData<>();
    /**
     * Kept only in memory. getCachedDotList returns this same list object, so callers see later
     * additions and clears.
     */
    private final List<Dot> mCachedDotList = new ArrayList<>();

    public EditNoteViewModel(Application application,
                             NoteRepository noteRepository,
                             NoteGroupRepository folderRepository) {
        super(application);
        this.mNoteRepository = noteRepository;
        this.mFolderRepository = folderRepository;
    }

    public List<DotEntity> getReplayDotList() {
        return mNoteRepository.getReplayDotList();
    }

    public void setCurrentReplayDotList(List<DotEntity> dotList) {
        // Without a repository, the call does nothing.
        if (mNoteRepository != null) {
            mNoteRepository.setReplayDotList(dotList);
        }
    }

    public void cacheNewDot(Dot dot) {
        mCachedDotList.add(dot);
    }

    public void clearCachedDots() {
        mCachedDotList.clear();
    }

    public List<Dot> getCachedDotList() {
        return mCachedDotList;
    }

    public List<TempDotEntity> getTempDotList() {
        // Returns null, not an empty list, when there is no repository.
        return mNoteRepository != null ? mNoteRepository.getTempDots() : null;
    }

    public void deleteTempDots(List<TempDotEntity> dots) {
        mNoteRepository.deleteTempDots(dots);
    }

    public MutableLiveData<LiveEvent<Boolean>> getLoadFinishEvent() {
        return mLoadFinishEvent;
    }

    public NoteEntity getNoteById(long noteId) {
        return mNoteRepository.getNote(noteId);
    }

    public NoteEntity getNote(int bookId, int pageId) {
        return mNoteRepository.getNote(bookId, pageId);
    }

    /**
     * Writes as JPEG unless ImageUtil.isPngFile accepts the path, at quality 95, which the PNG
     * format ignores. It returns false for a null bitmap, an unopenable path or an I/O error. The
     * stream is closed in every case.
     */
    public boolean saveImageToFile(Bitmap bitmap, String path) {
        boolean result = false;
        if (bitmap == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (ImageUtil.isPngFile(path)) {
                format = Bitmap.CompressFormat.PNG;
            }
            result = bitmap.compress(format, 95, fos);
            fos.flush();
            // The bitmap is recycled whenever compress and flush return, even if compress reported
            // false, so a caller must not draw it again afterwards.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return result;
        } catch (FileNotFoundException e) {
            Logger.e(TAG, e.toString());
            return false;
        } catch (IOException e) {
            Logger.e(TAG, e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.e(TAG, e.toString());
                }
            }
        }

        // Reached only after an IOException other than FileNotFoundException.
        return false;
    }

    public void saveDotsImage(NoteEntity noteEntity, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        String prevImagePath = noteEntity.getDotsImagePath();
        // File name is id_book_page_time.png. For example, note 12, book 3, page 45 at time T
        // gives 12_3_45_T.png. The timestamp makes the new path differ from the previous one.
        String filePath = StorageUtil.getInstance().getThumbFilePath(String.format("%d_%d_%d_%d.png",
                noteEntity.getId(),
                noteEntity.getBookId(),
                noteEntity.getPageId(),
                System.currentTimeMillis()));
        // The old image is deleted and the note updated only after the new file is written, so a
        // failed write keeps both the old file and the old path.
        if (saveImageToFile(bitmap, filePath)) {
            if (!TextUtils.isEmpty(prevImagePath)) {
                File prevFile = new File(prevImagePath);
                if (prevFile.exists()) {
                    prevFile.delete();
                }
            }
            noteEntity.setDotsImagePath(filePath);
            noteEntity.setUpdatedAt(new Date());
            mNoteRepository.updateNote(noteEntity);
        }
    }

    /**
     * Moves a temporary image into the thumbnail folder under the same naming scheme. Returns null
     * if the note is missing, and the note unchanged if tmpPath is empty or absent or the move
     * fails.
     */
    public NoteEntity saveOfflineDotsImage(long noteId, String tmpPath) {
        NoteEntity noteEntity = mNoteRepository.getNote(noteId);
        if (noteEntity != null && !TextUtils.isEmpty(tmpPath)) {
            File tmpFile = new File(tmpPath);
            if (tmpFile.exists()) {
                String fileName = String.format("%d_%d_%d_%d.png",
                        noteEntity.getId(),
                        noteEntity.getBookId(),
                        noteEntity.getPageId(),
                        System.currentTimeMillis());
                String filePath = StorageUtil.getInstance().getThumbFilePath(
                        fileName);
                Logger.d(TAG, "saveOfflineDotsImage:" + "note id=" + noteId + ",filename=" + fileName + ",path=" + filePath);
                // A failed move keeps the note's previous image; the temp image stays where it is.
                if (!tmpFile.renameTo(new File(filePath))) {
                    return noteEntity;
                }
                // The previous image is removed only after the move has succeeded.
                String prevDotsPath = noteEntity.getDotsImagePath();
                if (!TextUtils.isEmpty(prevDotsPath)) {
                    File prevDotsFile = new File(prevDotsPath);
                    if (prevDotsFile.exists()) {
                        prevDotsFile.delete();
                    }
                }
                noteEntity.setDotsImagePath(filePath);
                noteEntity.setUpdatedAt(new Date());
                mNoteRepository.updateNote(noteEntity);
            }
        }
        return noteEntity;
    }

    /**
     * Builds a note from book, page and name, hands it to the repository, and returns the same
     * object.
     */
    public NoteEntity createNewNote(int bookId, int pageId, String noteName) {
        NoteEntity noteEntity = new NoteEntity();
        noteEntity.setBookId(bookId);
        noteEntity.setPageId(pageId);
        noteEntity.setName(noteName);
        mNoteRepository.addNote(noteEntity);
        return noteEntity;
    }

    public void saveNewDot(NoteEntity noteEntity, DotEntity dotEntity) {
        mNoteRepository.addDot(noteEntity, dotEntity);
    }

    public void saveDots(List<DotEntity> dotList) {
        mNoteRepository.addDots(dotList);
    }

    public void saveNote(NoteEntity noteEntity) {
        mNoteRepository.updateNote(noteEntity);
    }
}
