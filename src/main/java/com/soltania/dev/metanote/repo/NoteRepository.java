/*
 * Singleton facade over a NoteDataSource that forwards every interface call unchanged to the data
 * source given on the first getInstance call. Beyond that delegation it holds one piece of
 * in-memory state, a list of dots kept for note replay. Callers store this list with
 * setReplayDotList and read it back with getReplayDotList, and this class never passes it to the
 * data source. Because the list is held through a SoftReference, the garbage collector may reclaim
 * it under memory pressure, so it serves as a cache rather than a record.
 */
package com.soltania.dev.metanote.repo;

import com.google.common.base.Optional;
import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.data.TempDotEntity;

import io.reactivex.rxjava3.core.Single;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class NoteRepository implements NoteDataSource{

    /**
     * volatile ensures that a thread which sees INSTANCE as non-null also sees its fully
     * constructed fields, which the double-checked locking in getInstance relies on.
     */
    private volatile static NoteRepository INSTANCE = null;
    private final NoteDataSource mDataSource;

    // cached dots for note replay
    private SoftReference<List<DotEntity>> mReplayDotListRef;

    /**
     * Starts with an empty replay list, so getReplayDotList has a list to return before any set
     * call. Because the constructor is public, callers can also build instances apart from the
     * shared singleton.
     */
    public NoteRepository(NoteDataSource dataSource) {
        this.mDataSource = dataSource;
        this.mReplayDotListRef = new SoftReference<>(new ArrayList<>());
    }

    /**
     * Only the first caller's dataSource is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static NoteRepository getInstance( NoteDataSource dataSource ) {
        if( INSTANCE == null ) {
            synchronized( NoteRepository.class ) {
                if( INSTANCE == null ) {
                    INSTANCE = new NoteRepository( dataSource );
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Optional.or only substitutes a fresh empty reference when the field itself is null. If the
     * garbage collector has already cleared the soft referent, get() returns null, so callers
     * should be ready for a null result. The list returned is the stored one rather than a copy,
     * so a caller's changes affect the cached list.
     */
    public List<DotEntity> getReplayDotList() {
        return Optional.fromNullable(mReplayDotListRef).or( new SoftReference<>( new ArrayList<>() ) ).get();
    }

    /**
     * Replaces the cache with the caller's list without copying it, and the previous list is no
     * longer reachable from here. Passing null yields a reference whose get() returns null.
     */
    public void setReplayDotList( List<DotEntity> dots ) {
        mReplayDotListRef = new SoftReference<>( dots );
    }

    @Override
    public Single<List<NoteEntity>> getNotesAsync() {
        return mDataSource.getNotesAsync();
    }

    @Override
    public Single<List<NoteEntity>> getNotesAsync( boolean asc ) {
        return mDataSource.getNotesAsync( asc );
    }

    @Override
    public List<NoteEntity> getNotes() {
        return mDataSource.getNotes();
    }

    @Override
    public List<NoteEntity> getNotes( boolean asc ) {
        return mDataSource.getNotes( asc );
    }

    @Override
    public List<NoteEntity> getUngroupNotes() {
        return mDataSource.getUngroupNotes();
    }

    @Override
    public List<NoteEntity> getUngroupNotes( boolean asc ) {
        return mDataSource.getUngroupNotes(asc);
    }

    @Override
    public Single<NoteEntity> getNoteAsync( long noteId ) {
        return mDataSource.getNoteAsync( noteId );
    }

    @Override
    public Single<NoteEntity> getNoteAsync( int bookId, int pageId ) {
        return mDataSource.getNoteAsync( bookId, pageId );
    }

    @Override
    public NoteEntity getNote( long noteId ) {
        return mDataSource.getNote( noteId );
    }

    @Override
    public NoteEntity getNote( int bookId, int pageId ) {
        return mDataSource.getNote( bookId, pageId );
    }

    @Override
    public void addNote( NoteEntity note ) {
        mDataSource.addNote( note );
    }

    @Override
    public void deleteNote( NoteEntity note ) {
        mDataSource.deleteNote( note );
    }

    /**
     * Like every override in this class, the group list operations pass straight through to the
     * data source with no extra checks or caching.
     */
    @Override
    public Single<Boolean> deleteNoteListFromNoteGroupAsync( NoteGroupEntity noteGroup, List<NoteEntity> noteList ) {
        return mDataSource.deleteNoteListFromNoteGroupAsync( noteGroup, noteList );
    }

    @Override
    public boolean deleteNoteListFromNoteGroup(NoteGroupEntity noteGroup, List<NoteEntity> noteList) {
        return mDataSource.deleteNoteListFromNoteGroup( noteGroup, noteList);
    }

    @Override
    public void updateNote( NoteEntity note ) {
        mDataSource.updateNote( note );
    }

    @Override
    public void removeNoteFromNoteGroup( NoteGroupEntity noteGroup, NoteEntity note ) {
        mDataSource.removeNoteFromNoteGroup( noteGroup, note );
    }

    @Override
    public Single<Boolean> removeNoteListFromNoteGroupAsync( NoteGroupEntity noteGroup, List<NoteEntity> noteList ) {
        return mDataSource.removeNoteListFromNoteGroupAsync( noteGroup, noteList );
    }

    @Override
    public boolean removeNoteListFromNoteGroup( NoteGroupEntity noteGroup, List<NoteEntity> noteList ) {
        return mDataSource.removeNoteListFromNoteGroup( noteGroup, noteList);
    }

    @Override
    public List<DotEntity> getDots( long noteId ) {
        return mDataSource.getDots( noteId );
    }

    @Override
    public List<DotEntity> getDots( long noteId, boolean asc ) {
        return mDataSource.getDots( noteId, asc );
    }

    @Override
    public List<DotEntity> getDots( int bookId, int pageId ) {
        return mDataSource.getDots( bookId, pageId );
    }

    @Override
    public List<DotEntity> getDots( int bookId, int pageId, boolean asc ) {
        return mDataSource.getDots( bookId, pageId, asc );
    }

    @Override
    public long getDotCount( long noteId ) {
        return mDataSource.getDotCount( noteId );
    }

    @Override
    public void addDot( DotEntity dot ) {
        mDataSource.addDot( dot );
    }

    @Override
    public void addDot( NoteEntity note, DotEntity dot ) {
        mDataSource.addDot( note, dot );
    }

    @Override
    public void addDots( List<DotEntity> dots ) {
        mDataSource.addDots( dots );
    }

    @Override
    public void addDots( NoteEntity note, List<DotEntity> dots ) {
        mDataSource.addDots( note, dots );
    }

    @Override
    public void addTempDot( TempDotEntity tempDot ) {
        mDataSource.addTempDot( tempDot );
    }

    @Override
    public List<TempDotEntity> getTempDots() {
        return mDataSource.getTempDots();
    }

    @Override
    public void deleteTempDots( List<TempDotEntity> tempDots ) {
        mDataSource.deleteTempDots( tempDots );
    }

    @Override
    public void deleteAllTempDots() {
        mDataSource.deleteAllTempDots();
    }
}
