package com.soltania.dev.metanote.event;

import com.soltania.dev.metanote.data.NoteEntity;

import java.util.List;

/**
 * Notes were changed. type: 0 added, 1 deleted or removed from their folder, 2 changed.
 */
public class NoteFileChangedEvent {
    private final int type;
    private final List<NoteEntity> notes;

    public NoteFileChangedEvent(int type, List<NoteEntity> notes) {
        this.type = type;
        this.notes = notes;
    }
}
