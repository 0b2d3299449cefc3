package com.soltania.dev.metanote.repo;

import com.soltania.dev.metanote.data.NoteGroupEntity;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * Access to note groups by id or as a whole list, blocking or as an RxJava Single, with an
 * optional ascending flag.
 */
public interface NoteGroupDataSource {
    Single<List<NoteGroupEntity>> getNoteGroupsAsync();
    Single<List<NoteGroupEntity>> getNoteGroupsAsync( boolean asc );
    List<NoteGroupEntity> getNoteGroups();
    NoteGroupEntity getNoteGroup( long groupId );
    List<NoteGroupEntity> getNoteGroups( boolean asc );
    Single<NoteGroupEntity> getNoteGroupAsync( long groupId );
    void addNoteGroup( NoteGroupEntity noteGroup );
    void deleteNoteGroup( NoteGroupEntity noteGroup );
    void updateNoteGroup( NoteGroupEntity noteGroup );
}
