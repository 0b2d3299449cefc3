/*
 * Pairs a change type code with the list of folders it applies to; both are fixed when the event
 * is built.
 */
package com.soltania.dev.metanote.event;

import com.soltania.dev.metanote.data.NoteGroupEntity;

import java.util.List;

/**
 * Folders were changed. type: 0 added, 2 renamed.
 */
public class NoteFolderChangedEvent {
    private final int type;
    private final List<NoteGroupEntity> groups;

    public NoteFolderChangedEvent(int type, List<NoteGroupEntity> groups) {
        this.type = type;
        this.groups = groups;
    }
}
