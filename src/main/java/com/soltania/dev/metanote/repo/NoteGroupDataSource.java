package com.soltania.dev.metanote.repo;

import com.soltania.dev.metanote.data.NoteGroupEntity;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * Access to note groups by id or as a whole list, blocking or as an RxJava Single, with an
 * optional reverse flag.
 */
public interface NoteGroupDataSource {
    Single<List<NoteGroupEntity>> getNoteGroupsAsync();
    Single<List<NoteGroupEntity>> getNoteGroupsAsync( boolean reverse );
    List<NoteGroupEntity> getNoteGroups();
    NoteGroupEntity getNoteGroup( long groupId );
    List<NoteGroupEntity> getNoteGroups( boolean reverse );
    Single<NoteGroupEntity> getNoteGroupAsync( long groupId );
    void addNoteGroup( NoteGroupEntity noteGroup );
    void deleteNoteGroup( NoteGroupEntity noteGroup );
    void updateNoteGroup( NoteGroupEntity noteGroup );
}
