/*
 * Stores notes, their drawn dots and a separate pool of temporary dots in the local ObjectBox
 * store behind NoteDataSource. One lazily created instance holds the three boxes; notes reach
 * their dots through the note's dots relation, and groups reach notes through the group's notes
 * relation. Single variants wrap the synchronous methods, so work runs on subscription and on the
 * subscriber's scheduler, and anything thrown inside reaches the subscriber through onError.
 * Deletions remove dots by hand before their notes, while removing notes from a group only unlinks
 * them.
 */
package com.soltania.dev.metanote.repo.impl;

import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.data.DotEntity_;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.NoteEntity_;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.data.ObjectBox;
import com.soltania.dev.metanote.data.TempDotEntity;
import com.soltania.dev.metanote.repo.NoteDataSource;
import com.soltania.dev.metanote.util.Logger;

import io.objectbox.Box;
import io.reactivex.rxjava3.core.Single;

import java.util.List;
import java.util.NoSuchElementException;

public class LocalNoteDataSource implements NoteDataSource {
    private static final String TAG = LocalNoteDataSource.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile LocalNoteDataSource INSTANCE;
    private final Box<NoteEntity> mNoteBox;
    private final Box<DotEntity> mDotBox;
    private final Box<TempDotEntity> mTempDotBox;

    /**
     * ObjectBox.get() must already hold an open store before the first getInstance call, since all
     * three boxes are fetched once here.
     */
    private LocalNoteDataSource() {
        mNoteBox = ObjectBox.get().boxFor(NoteEntity.class);
        mDotBox = ObjectBox.get().boxFor(DotEntity.class);
        mTempDotBox = ObjectBox.get().boxFor(TempDotEntity.class);
    }

    public static LocalNoteDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (LocalNoteDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalNoteDataSource();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取所有Note
     * 按时间降序排列(即按更新时间从最新到最旧)
     *
     * @return Single<List<NoteEntity>>
     */
    @Override
    public Single<List<NoteEntity>> getNotesAsync() {
        return getNotesAsync(false);
    }

    @Override
    public Single<List<NoteEntity>> getNotesAsync(boolean asc) {
        return Single.create(emitter -> {
            emitter.onSuccess(getNotes(asc));
        });
    }

    @Override
    public List<NoteEntity> getNotes() {
        return getNotes(false);
    }

    @Override
    public List<NoteEntity> getNotes(boolean asc) {
        if (asc) {
            return mNoteBox.query()
                    .order(NoteEntity_.updatedAt)
                    .build().find();
        } else {
            return mNoteBox.query()
                    .orderDesc(NoteEntity_.updatedAt)
                    .build().find();
        }
    }

    /**
     * 获取未分组的笔记
     * 默认按时间升序排列(即按更新时间从最旧到最新)
     */
    @Override
    public List<NoteEntity> getUngroupNotes() {
        return getUngroupNotes(true);
    }

    @Override
    public List<NoteEntity> getUngroupNotes(boolean asc) {
        if (asc) {
            // A noteGroupId of 0 selects notes whose group relation is unset, which is how
            // ObjectBox stores an empty to-one link.
            return mNoteBox.query().equal(NoteEntity_.noteGroupId, 0)
                    .order(NoteEntity_.updatedAt).build().find();
        } else {
            return mNoteBox.query().equal(NoteEntity_.noteGroupId, 0)
                    .orderDesc(NoteEntity_.updatedAt).build().find();
        }
    }

    @Override
    public Single<NoteEntity> getNoteAsync(long id) {
        // If no note has this id, the Single ends with NoSuchElementException instead of emitting.
        return Single.create(emitter -> {
            // The timing only feeds the debug logs; the second log also counts loading the dots
            // relation, which ObjectBox fetches on first access.
            long current = System.currentTimeMillis();
            NoteEntity note = getNote(id);
            Logger.d(TAG, "getNoteAsync:getNote spent " + (System.currentTimeMillis() - current) + " ms!");
            if (note == null) {
                emitter.onError(new NoSuchElementException("No note with id " + id));
                return;
            }
            Logger.d(TAG, "getNoteAsync:size=" + note.dots.size() + ", spent " + (System.currentTimeMillis() - current) + " ms!");
            emitter.onSuccess(note);
        });
    }

    @Override
    public Single<NoteEntity> getNoteAsync(int bookId, int pageId) {
        return Single.create(emitter -> {
            // If several notes share this book and page, getNote throws and that exception ends
            // the Single through onError.
            NoteEntity note = getNote(bookId, pageId);
            if (note == null) {
                emitter.onError(new NoSuchElementException("No note on book " + bookId + ", page " + pageId));
                return;
            }
            emitter.onSuccess(note);
        });
    }

    @Override
    public NoteEntity getNote(long id) {
        // Returns null when no note has this id.
        return mNoteBox.get(id);
    }

    @Override
    public NoteEntity getNote(int bookId, int pageId) {
        // findUnique returns null when nothing matches and throws when more than one note has this
        // book and page pair.
        return mNoteBox.query()
                .equal(NoteEntity_.bookId, bookId)
                .and()
                .equal(NoteEntity_.pageId, pageId)
                .build().findUnique();
    }

    @Override
    public void addNote(NoteEntity note) {
        // put inserts the note when its id is 0 and otherwise overwrites the stored note with that
        // id.
        mNoteBox.put(note);
    }

    /**
     * Dots are removed first because ObjectBox does not cascade a note's removal to its related
     * dots; the size check skips an empty remove call.
     */
    @Override
    public void deleteNote(NoteEntity note) {
//        delete dots firstly.
        if (note.dots.size() > 0)
            mDotBox.remove(note.dots);
//        delete note.
        mNoteBox.remove(note);
    }

    @Override
    public Single<Boolean> deleteNoteListFromNoteGroupAsync(NoteGroupEntity noteGroup, List<NoteEntity> deleteNoteList) {
        return Single.create(emitter -> {
            emitter.onSuccess(deleteNoteListFromNoteGroup(noteGroup, deleteNoteList));
        });
    }

    /**
     * Each note's dots are removed before the notes themselves, and true is returned whatever was
     * removed; an empty list leaves the store untouched.
     */
    @Override
    public boolean deleteNoteListFromNoteGroup(NoteGroupEntity noteGroup, List<NoteEntity> deleteNoteList) {
        for (NoteEntity noteForDelete : deleteNoteList) {
            mDotBox.remove(noteForDelete.dots);
        }
        mNoteBox.remove(deleteNoteList);
        return true;
    }

    @Override
    public void updateNote(NoteEntity note) {
        mNoteBox.put(note);
    }

    /**
     * Only the link between group and note goes away; the note and its dots stay in their boxes.
     * applyChangesToDb writes the changed relation and is skipped when the note was not in the
     * group.
     */
    @Override
    public void removeNoteFromNoteGroup(NoteGroupEntity noteGroup, NoteEntity note) {
        boolean removed = noteGroup.notes.remove(note);
        if (removed) {
            noteGroup.notes.applyChangesToDb();
        }
    }

    @Override
    public Single<Boolean> removeNoteListFromNoteGroupAsync(NoteGroupEntity noteGroup, List<NoteEntity> removeList) {
        return Single.create(emitter -> {
            emitter.onSuccess(removeNoteListFromNoteGroup(noteGroup, removeList));
        });
    }

    @Override
    public boolean removeNoteListFromNoteGroup(NoteGroupEntity noteGroup, List<NoteEntity> removeList) {
        // removeAll is true only when at least one listed note was in the group, but the method
        // returns true either way.
        if (noteGroup.notes.removeAll(removeList)) {
//            updates to ObjectBox
            noteGroup.notes.applyChangesToDb();
        }
        return true;
    }


    /**
     * No ordering is applied here, unlike the overload that sorts by drewAt.
     */
    @Override
    public List<DotEntity> getDots(long noteId) {
        return mDotBox.query()
                .equal(DotEntity_.noteId, noteId)
                .build().find();
    }

    @Override
    public List<DotEntity> getDots(long noteId, boolean asc) {
        if (asc) {
            return mDotBox.query()
                    .equal(DotEntity_.noteId, noteId)
                    .order(DotEntity_.drewAt)
                    .build().find();
        } else {
            return mDotBox.query()
                    .equal(DotEntity_.noteId, noteId)
                    .orderDesc(DotEntity_.drewAt)
                    .build().find();
        }
    }

    /**
     * Matches on the dots' own bookId and pageId fields rather than going through a note, so every
     * dot stored with that pair is returned.
     */
    @Override
    public List<DotEntity> getDots(int bookId, int pageId) {
        return mDotBox.query()
                .equal(DotEntity_.bookId, bookId)
                .and()
                .equal(DotEntity_.pageId, pageId)
                .build().find();
    }

    @Override
    public List<DotEntity> getDots(int bookId, int pageId, boolean asc) {
        if (asc) {
            return mDotBox.query()
                    .equal(DotEntity_.bookId, bookId)
                    .and()
                    .equal(DotEntity_.pageId, pageId)
                    .order(DotEntity_.drewAt)
                    .build().find();
        } else {
            return mDotBox.query()
                    .equal(DotEntity_.bookId, bookId)
                    .and()
                    .equal(DotEntity_.pageId, pageId)
                    .orderDesc(DotEntity_.drewAt)
                    .build().find();
        }
    }

    /**
     * Counts in the store without loading any dots into memory.
     */
    @Override
    public long getDotCount(long noteId) {
        return mDotBox.query()
                .equal(DotEntity_.noteId, noteId)
                .build().count();
    }

    @Override
    public void addDot(DotEntity dot) {
        mDotBox.put(dot);

    }

    /**
     * Going through note.dots lets applyChangesToDb put the new dot and link it to the note,
     * whereas addDot(dot) stores only the dot as given.
     */
    @Override
    public void addDot(NoteEntity note, DotEntity dot) {
        note.dots.add(dot);
        note.dots.applyChangesToDb();
    }

    @Override
    public void addDots(List<DotEntity> dots) {
        // One put for the whole list, which ObjectBox runs in a single transaction.
        mDotBox.put(dots);
    }

    @Override
    public void addDots(NoteEntity note, List<DotEntity> dots) {
        note.dots.addAll(dots);
        note.dots.applyChangesToDb();
    }

    @Override
    public void addTempDot(TempDotEntity dot) {
        //临时点信息
        mTempDotBox.put(dot);
    }

    /**
     * Loads every temporary dot into memory at once.
     */
    @Override
    public List<TempDotEntity> getTempDots() {
        return mTempDotBox.getAll();
    }

    @Override
    public void deleteTempDots(List<TempDotEntity> dots) {
        mTempDotBox.remove(dots);
    }

    @Override
    public void deleteAllTempDots() {
        // Clears the whole temporary dot box, unlike deleteTempDots, which removes only the given
        // entries.
        mTempDotBox.removeAll();
    }


}
