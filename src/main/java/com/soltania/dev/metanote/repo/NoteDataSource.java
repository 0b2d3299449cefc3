/*
 * Contract for note storage: notes looked up by id or by book and page, membership of notes in
 * note groups, the dots that make up each note, and a separate pool of temporary dots. Some reads
 * and the group list operations come in both a blocking form and an RxJava Single form. List reads
 * take an optional ascending flag.
 */
package com.soltania.dev.metanote.repo;

import com.soltania.dev.metanote.data.DotEntity;
import com.soltania.dev.metanote.data.NoteEntity;
import com.soltania.dev.metanote.data.NoteGroupEntity;
import com.soltania.dev.metanote.data.TempDotEntity;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface NoteDataSource {
    Single<List<NoteEntity>> getNotesAsync();
    Single<List<NoteEntity>> getNotesAsync( boolean asc );
    List<NoteEntity> getNotes();
    List<NoteEntity> getNotes( boolean asc );
    List<NoteEntity> getUngroupNotes();
    List<NoteEntity> getUngroupNotes( boolean asc );
    Single<NoteEntity> getNoteAsync( long noteId );
    /**
     * A note can also be looked up by its book and page pair instead of by its id.
     */
    Single<NoteEntity> getNoteAsync( int bookId, int pageId );
    NoteEntity getNote( long noteId );
    NoteEntity getNote( int bookId, int pageId );
    void addNote(NoteEntity note );
    void deleteNote(NoteEntity note);
    /**
     * The Single form of each list operation pairs with a blocking method that returns the same
     * boolean outcome directly.
     */
    Single<Boolean> deleteNoteListFromNoteGroupAsync( NoteGroupEntity noteGroup, List<NoteEntity> noteList );
    boolean deleteNoteListFromNoteGroup( NoteGroupEntity noteGroup, List<NoteEntity> noteList );
    void updateNote( NoteEntity note );

    void removeNoteFromNoteGroup(NoteGroupEntity noteGroup, NoteEntity note);
    Single<Boolean> removeNoteListFromNoteGroupAsync(NoteGroupEntity noteGroup, List<NoteEntity> noteList );
    boolean removeNoteListFromNoteGroup( NoteGroupEntity noteGroup, List<NoteEntity> noteList );

    /**
     * Dots can be read by note id or by the same book and page pair used to find notes; the
     * overloads without asc leave the ordering unspecified by this interface.
     */
    List<DotEntity> getDots( long noteId );
    List<DotEntity> getDots( long noteId, boolean asc );
    List<DotEntity> getDots( int bookId, int pageId );
    List<DotEntity> getDots( int bookId, int pageId, boolean asc );
    long getDotCount( long noteId );
    void addDot( DotEntity dot );
    void addDot( NoteEntity note, DotEntity dot );
    void addDots( List<DotEntity> dots );
    void addDots( NoteEntity note, List<DotEntity> dots );

    /**
     * Temporary dots use their own entity type and their own add, read and delete calls, separate
     * from the note-bound dots above.
     */
    void addTempDot( TempDotEntity tempDot );
    List<TempDotEntity> getTempDots();
    void deleteTempDots( List<TempDotEntity> tempDots );
    void deleteAllTempDots();
}
