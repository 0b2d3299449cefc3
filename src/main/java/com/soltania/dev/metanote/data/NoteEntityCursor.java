/*
 * Writes NoteEntity objects into the store inside a transaction. The Factory lets NoteEntity_ hand
 * out cursors. put first saves a pending note group, then sends all non-null field values in one
 * call keyed by property id. It then stores the assigned id on the entity, attaches the store to
 * it, and finally applies pending changes to the dots list.
 */
package com.soltania.dev.metanote.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Date;

public final class NoteEntityCursor extends Cursor<NoteEntity> {
    static final class Factory implements CursorFactory<NoteEntity> {
        @Override
        public Cursor<NoteEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new NoteEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final NoteEntity_.NoteEntityIdGetter ID_GETTER = NoteEntity_.__ID_GETTER;

    /**
     * Property ids are cached once from NoteEntity_ so each put can use them directly. They must
     * stay in step with the ids in the MyObjectBox model.
     */
    private final static int __ID_bookId = NoteEntity_.bookId.id;
    private final static int __ID_pageId = NoteEntity_.pageId.id;
    private final static int __ID_name = NoteEntity_.name.id;
    private final static int __ID_thumbnailPath = NoteEntity_.thumbnailPath.id;
    private final static int __ID_dotsImagePath = NoteEntity_.dotsImagePath.id;
    private final static int __ID_updatedAt = NoteEntity_.updatedAt.id;
    private final static int __ID_createdAt = NoteEntity_.createdAt.id;
    private final static int __ID_noteGroupId = NoteEntity_.noteGroupId.id;

    public NoteEntityCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, NoteEntity_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long getId(NoteEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @noinspection NullableProblems
     */
    @Override
    public final long put(NoteEntity entity) {
        ToOne<NoteGroupEntity> noteGroup = entity.noteGroup;
        // When the ToOne reports that its target must be put, the group is saved first through a
        // NoteGroupEntity cursor, so it has an id before noteGroupId is read below. The cursor is
        // closed in finally even if that put throws.
        if (noteGroup != null && noteGroup.internalRequiresPutTarget()) {
            Cursor<NoteGroupEntity> targetCursor = getRelationTargetCursor(NoteGroupEntity.class);
            try {
                noteGroup.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String name = entity.getName();
        // A null field passes 0 in place of its property id, so that value slot is not used and
        // nothing is written for that field.
        int __id3 = name != null ? __ID_name : 0;
        String thumbnailPath = entity.getThumbnailPath();
        int __id4 = thumbnailPath != null ? __ID_thumbnailPath : 0;
        String dotsImagePath = entity.getDotsImagePath();
        int __id5 = dotsImagePath != null ? __ID_dotsImagePath : 0;
        Date updatedAt = entity.getUpdatedAt();
        // Dates are sent as epoch milliseconds from getTime(). getTime() is called only when the
        // matching id is nonzero, so a null date is never dereferenced.
        int __id7 = updatedAt != null ? __ID_updatedAt : 0;
        Date createdAt = entity.getCreatedAt();
        int __id8 = createdAt != null ? __ID_createdAt : 0;

        // Put flags 3: first and complete put
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id3, name, __id4, thumbnailPath, __id5, dotsImagePath,
                0, null, __ID_noteGroupId, entity.noteGroup.getTargetId(),  __id7, __id7 != 0 ? updatedAt.getTime() : 0, __id8, __id8 != 0 ? createdAt.getTime() : 0, __ID_bookId, entity.getBookId(), __ID_pageId, entity.getPageId(), 0, 0, 0, 0, 0, 0);

        // The id returned by the store replaces the entity's id, so a note put for the first time
        // now carries the id the store assigned to it.
        entity.setId(__assignedId);
        attachEntity(entity);
        // This runs after setId so that dots added to the list can be linked back to this note's
        // real id.
        checkApplyToManyToDb(entity.dots, DotEntity.class);
        return __assignedId;
    }

    private void attachEntity(NoteEntity entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
