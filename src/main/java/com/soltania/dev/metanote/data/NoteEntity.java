package com.soltania.dev.metanote.data;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * Stored note: one page of a book, with its dots. The folder link is kept as the noteGroupId
 * property of NoteEntity_, not as a field here.
 */
public class NoteEntity {
    /**
     * Set by the cursor on put, and natively on read, so relations can load through the store.
     * Being transient, it is not persisted.
     */
    transient BoxStore __boxStore;
    private long id;
    private int bookId;
    private int pageId;
    private String name;
    private String thumbnailPath;
    private String dotsImagePath;
    /**
     * Notes are listed by updatedAt, so a new note starts with the time it was made.
     */
    private Date updatedAt = new Date();
    private Date createdAt = new Date();

    /**
     * Built in the field initialisers, because the cursor reads both without a null check.
     */
    public ToOne<NoteGroupEntity> noteGroup = new ToOne<>(this, NoteEntity_.noteGroup);
    public ToMany<DotEntity> dots = new ToMany<>(this, NoteEntity_.dots);

    public NoteEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getDotsImagePath() {
        return dotsImagePath;
    }

    public void setDotsImagePath(String dotsImagePath) {
        this.dotsImagePath = dotsImagePath;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * The group is put together with the note when it has no id yet.
     */
    public void setNoteGroup(NoteGroupEntity noteGroup) {
        this.noteGroup.setTarget(noteGroup);
    }
}
