/*
 * Singleton wrapper that forwards each NoteGroupDataSource call unchanged to the data source
 * supplied on the first getInstance call. It gives callers one shared entry point to note group
 * storage without adding caching or checks.
 */
package com.soltania.dev.metanote.repo;

import com.soltania.dev.metanote.data.NoteGroupEntity;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public class NoteGroupRepository implements NoteGroupDataSource{

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private volatile static NoteGroupRepository INSTANCE = null;
    private final NoteGroupDataSource mDataSource;

    /**
     * The constructor is public, so code that calls it directly gets a separate wrapper instead of
     * the shared one from getInstance.
     */
    public NoteGroupRepository(NoteGroupDataSource dataSource) {
        this.mDataSource = dataSource;
    }

    /**
     * After the first call the stored instance is returned as is, and any dataSource passed later
     * is ignored.
     */
    public static NoteGroupRepository getInstance( NoteGroupDataSource dataSource ) {
        if( INSTANCE == null ) {
            synchronized( NoteGroupRepository.class ) {
                if( INSTANCE == null ) {
                    INSTANCE = new NoteGroupRepository( dataSource );
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public Single<List<NoteGroupEntity>> getNoteGroupsAsync() {
        return mDataSource.getNoteGroupsAsync();
    }

    @Override
    public Single<List<NoteGroupEntity>> getNoteGroupsAsync( boolean asc ) {
        return mDataSource.getNoteGroupsAsync( asc );
    }

    @Override
    public List<NoteGroupEntity> getNoteGroups() {
        return mDataSource.getNoteGroups();
    }

    @Override
    public NoteGroupEntity getNoteGroup( long groupId ) {
        return mDataSource.getNoteGroup( groupId );
    }

    @Override
    public List<NoteGroupEntity> getNoteGroups( boolean asc ) {
        return mDataSource.getNoteGroups( asc );
    }

    @Override
    public Single<NoteGroupEntity> getNoteGroupAsync( long id ) {
        return mDataSource.getNoteGroupAsync( id );
    }

    @Override
    public void addNoteGroup( NoteGroupEntity noteGroup ) {
        mDataSource.addNoteGroup( noteGroup );
    }

    @Override
    public void deleteNoteGroup( NoteGroupEntity noteGroup ) {
        mDataSource.deleteNoteGroup( noteGroup );
    }

    @Override
    public void updateNoteGroup( NoteGroupEntity noteGroup ) {
        mDataSource.updateNoteGroup( noteGroup );
    }
}
