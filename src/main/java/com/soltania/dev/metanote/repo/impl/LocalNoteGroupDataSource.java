/*
 * Reads and writes note groups in the local ObjectBox store behind NoteGroupDataSource, and
 * deletes a group together with its notes and their dots. One lazily created instance holds the
 * group, note and dot boxes. Single variants wrap the synchronous getters and run them on
 * subscription, and group lists default to the most recently updated first.
 */
package com.soltania.dev.metanote.repo.impl;

import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity_;
import com.soltania.dev.metanote.data.ObjectBox;
import com.soltania.dev.metanote.repo.NoteGroupDataSource;
import com.soltania.dev.metanote.util.Logger;

import io.objectbox.Box;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

public class LocalNoteGroupDataSource implements NoteGroupDataSource {
    private static final String TAG = LocalNoteGroupDataSource.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile LocalNoteGroupDataSource INSTANCE;
    private final Box<NoteGroupEntity> mNoteGroupBox;
    private final Box<NoteEntity> mNoteBox;
    private final Box<DotEntity> mDotBox;

    private LocalNoteGroupDataSource() {
        mNoteGroupBox = ObjectBox.get().boxFor(NoteGroupEntity.class);
        mNoteBox = ObjectBox.get().boxFor(NoteEntity.class);
        mDotBox = ObjectBox.get().boxFor(DotEntity.class);
    }

    public static LocalNoteGroupDataSource getInstance() {
        if (INSTANCE == null) {
            synchronized (LocalNoteGroupDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalNoteGroupDataSource();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public Single<List<NoteGroupEntity>> getNoteGroupsAsync() {
        return getNoteGroupsAsync(false);
    }

    @Override
    public Single<List<NoteGroupEntity>> getNoteGroupsAsync(boolean asc) {
        return Single.create(emitter -> {
            emitter.onSuccess(getNoteGroups(asc));
        });
    }

    @Override
    public List<NoteGroupEntity> getNoteGroups() {
        return getNoteGroups(false);
    }

    @Override
    public NoteGroupEntity getNoteGroup(long id) {
        // Returns null when no group has this id.
        return mNoteGroupBox.get(id);
    }

    @Override
    public List<NoteGroupEntity> getNoteGroups(boolean asc) {
        if (asc) {
            return mNoteGroupBox.query().order(NoteGroupEntity_.updatedAt).build().find();
        } else {
            return mNoteGroupBox.query().orderDesc(NoteGroupEntity_.updatedAt).build().find();
        }
    }

    @Override
    public Single<NoteGroupEntity> getNoteGroupAsync(long id) {
        return Single.create(emitter -> {
            // Both logs measure from the same start; the second also counts loading the notes
            // relation, which ObjectBox fetches on first access.
            long current = System.currentTimeMillis();
            NoteGroupEntity noteGroup = getNoteGroup(id);
            Logger.d(TAG, "getNoteGroupAsync:get group spent " + (System.currentTimeMillis() - current) + " ms!");
            Logger.d(TAG, "getNoteGroupAsync:notes count =" + noteGroup.notes.size() + ",spent " + (System.currentTimeMillis() - current) + " ms!");
            emitter.onSuccess(noteGroup);
        });
    }

    @Override
    public void addNoteGroup(NoteGroupEntity noteGroup) {
        mNoteGroupBox.put(noteGroup);
    }

    /**
     * ObjectBox does not cascade removals, so each level is removed by hand; without the first two
     * steps the group's notes and dots would stay in the store after the group is gone.
     */
    @Override
    public void deleteNoteGroup(NoteGroupEntity noteGroup) {
//        delete dots firstly
        for (NoteEntity note : noteGroup.notes) {
            mDotBox.remove(note.dots);
        }
//        delete notes secondly
        mNoteBox.remove(noteGroup.notes);
//        delete note group at last
        mNoteGroupBox.remove(noteGroup);
    }

    @Override
    public void updateNoteGroup(NoteGroupEntity noteGroup) {
        // put overwrites the stored group with this id, or inserts it when the id is 0.
        mNoteGroupBox.put(noteGroup);
    }


}
