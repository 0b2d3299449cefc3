package com.soltania.dev.metanote.data;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;

import java.util.Date;

/**
 * Stored folder of notes. Its notes are the backlink of NoteEntity.noteGroup.
 */
public class NoteGroupEntity {
    /**
     * Set by the cursor on put, and natively on read, so the notes list can load through the
     * store. Being transient, it is not persisted.
     */
    transient BoxStore __boxStore;
    private long id;
    private String name;
    /**
     * Folders are listed by updatedAt, so a new folder starts with the time it was made.
     */
    private Date updatedAt = new Date();
    private Date createdAt = new Date();

    /**
     * Built here so both constructors have it; the store reads and applies it through
     * NoteGroupEntity_.notes.
     */
    public ToMany<NoteEntity> notes = new ToMany<>(this, NoteGroupEntity_.notes);

    public NoteGroupEntity() {
    }

    /**
     * Used by the store to read a folder: one argument per property, in model order.
     */
    public NoteGroupEntity(long id, String name, Date updatedAt, Date createdAt) {
        this.id = id;
        this.name = name;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
