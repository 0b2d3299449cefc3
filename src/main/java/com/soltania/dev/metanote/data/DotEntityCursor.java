/*
 * Writes DotEntity objects into an ObjectBox store. put first stores the linked NoteEntity when
 * its ToOne needs it. It then spreads the dot's thirteen columns over three native collect calls
 * that run in order: first, middle, complete. Finally it copies the assigned id onto the entity
 * and attaches the store to it. The converters from DotEntity turn mode and dot type into integers
 * on the way.
 */
package com.soltania.dev.metanote.data;

import com.tqltech.tqlpencomm.bean.Dot;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * Cursor for DotEntity.
 */
public final class DotEntityCursor extends Cursor<DotEntity> {
    private static final DotEntity_.DotEntityIdGetter ID_GETTER = DotEntity_.__ID_GETTER;
    private static final int __ID_bookId = DotEntity_.bookId.id;
    private static final int __ID_pageId = DotEntity_.pageId.id;
    private static final int __ID_mode = DotEntity_.mode.id;
    private static final int __ID_widthIndex = DotEntity_.widthIndex.id;
    private static final int __ID_colorIndex = DotEntity_.colorIndex.id;
    private static final int __ID_dotType = DotEntity_.dotType.id;
    private static final int __ID_x = DotEntity_.x.id;
    private static final int __ID_y = DotEntity_.y.id;
    private static final int __ID_z = DotEntity_.z.id;
    private static final int __ID_drewAt = DotEntity_.drewAt.id;
    private static final int __ID_updatedAt = DotEntity_.updatedAt.id;
    private static final int __ID_createdAt = DotEntity_.createdAt.id;
    private static final int __ID_noteId = DotEntity_.noteId.id;

    /**
     * One converter pair per cursor, applied in put only to non-null values.
     */
    private final DotEntity.DotModeConvert modeConverter = new DotEntity.DotModeConvert();
    private final DotEntity.DotTypeConvert dotTypeConverter = new DotEntity.DotTypeConvert();

    public DotEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DotEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DotEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given DotEntity in the database (persist), which will give it an ID if it doesn't have one yet (is 0),
     * and returns the ID.
     */
    @Override
    public final long put(DotEntity entity) {
        ToOne<NoteEntity> note = entity.note;
        // A target that still needs storing is put through a NoteEntity cursor first, so that
        // getTargetId below returns its id; that cursor is closed in finally even if the put
        // fails.
        if (note != null && note.internalRequiresPutTarget()) {
            Cursor<NoteEntity> targetCursor = getRelationTargetCursor(NoteEntity.class);
            try {
                note.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        Date drewAt = entity.getDrewAt();
        // A property id of 0 makes the collect call skip the slot, so null dates and a null mode
        // are not written, while the primitive columns are always written.
        int __id6 = drewAt != null ? __ID_drewAt : 0;
        Date updatedAt = entity.getUpdatedAt();
        int __id7 = updatedAt != null ? __ID_updatedAt : 0;
        DotMode mode = entity.getMode();
        int __id4 = mode != null ? __ID_mode : 0;

        // PUT_FLAG_FIRST opens the record; the entity id passed here and in the middle call is 0
        // because only the completing call carries it.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                0, null, 0, null, 0, null,
                0, null, __ID_noteId, entity.note.getTargetId(), __id6, __id6 != 0 ? drewAt.getTime() : 0, __id7, __id7 != 0 ? updatedAt.getTime() : 0, __ID_bookId, entity.getBookId(),
                __ID_pageId, entity.getPageId(), __id4, __id4 != 0 ? modeConverter.convertToDatabaseValue(mode) : 0, __ID_x, entity.getX(), 0, 0);
        Date createdAt = entity.getCreatedAt();
        int __id8 = createdAt != null ? __ID_createdAt : 0;
        Dot.DotType dotType = entity.getDotType();
        int __id5 = dotType != null ? __ID_dotType : 0;

        // Middle call with flags 0: it adds createdAt, widthIndex, colorIndex, dotType and y to
        // the open record without finishing it.
        collect313311(this.cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null, __id8, __id8 != 0 ? createdAt.getTime() : 0, __ID_widthIndex, entity.getWidthIndex(), __ID_colorIndex, entity.getColorIndex(), __id5, __id5 != 0 ? dotTypeConverter.convertToDatabaseValue(dotType) : 0,
                0, 0, 0, 0, __ID_y, entity.getY(), 0, 0);
        // PUT_FLAG_COMPLETE closes the record, and only this call's return value is the id, which
        // is a new one when entity.getId() was 0.
        long __assignedId2 = collect313311(this.cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, __ID_z, entity.getZ(), 0, 0);
        entity.setId(__assignedId2);

        // Fills the transient __boxStore so the entity is linked to the store held by this cursor.
        attachEntity(entity);
        return __assignedId2;
    }

    static final class Factory implements CursorFactory<DotEntity> {
        @Override
        public Cursor<DotEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DotEntityCursor(tx, cursor, boxStore);
        }
    }

    private void attachEntity(DotEntity entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
