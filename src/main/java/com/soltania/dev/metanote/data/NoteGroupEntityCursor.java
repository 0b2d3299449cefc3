/*
 * Writes NoteGroupEntity objects inside a transaction. put collects the name and the two dates,
 * skipping nulls, and sends them with the group's id in one call. It then stores the returned id
 * on the entity, attaches the store and applies pending changes to the group's notes list. Unlike
 * NoteEntityCursor, it has no to-one target to save first.
 */
package com.soltania.dev.metanote.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class NoteGroupEntityCursor extends Cursor<NoteGroupEntity> {
    static final class Factory implements CursorFactory<NoteGroupEntity> {
        @Override
        public Cursor<NoteGroupEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new NoteGroupEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final NoteGroupEntity_.NoteGroupEntityIdGetter ID_GETTER = NoteGroupEntity_.__ID_GETTER;

    /**
     * Only these three fields need cached ids; the entity's own id goes in as a separate argument
     * of the put call.
     */
    private final static int __ID_name = NoteGroupEntity_.name.id;
    private final static int __ID_updatedAt = NoteGroupEntity_.updatedAt.id;
    private final static int __ID_createdAt = NoteGroupEntity_.createdAt.id;

    public NoteGroupEntityCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, NoteGroupEntity_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long getId(NoteGroupEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @noinspection NullableProblems
     */
    @Override
    public final long put(NoteGroupEntity entity) {
        String name = entity.getName();
        // A null name gives id 0, so its slot is not written; each date follows the same rule.
        int __id2 = name != null ? __ID_name : 0;
        Date updatedAt = entity.getUpdatedAt();
        int __id3 = updatedAt != null ? __ID_updatedAt : 0;
        Date createdAt = entity.getCreatedAt();
        int __id4 = createdAt != null ? __ID_createdAt : 0;

        // Put flags 3: first and complete put
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id2, name,
                0, null, 0, null, 0, null, __id3, __id3 != 0 ? updatedAt.getTime() : 0, __id4, __id4 != 0 ? createdAt.getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // The stored id is set before notes are applied, so NoteEntity rows added to notes can
        // point their noteGroupId at this group.
        entity.setId(__assignedId);
        attachEntity(entity);
        checkApplyToManyToDb(entity.notes, NoteEntity.class);
        return __assignedId;
    }

    private void attachEntity(NoteGroupEntity entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
