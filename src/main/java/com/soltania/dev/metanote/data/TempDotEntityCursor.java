package com.soltania.dev.metanote.data;

import com.tqltech.tqlpencomm.bean.Dot;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor for TempDotEntity.
 */
public final class TempDotEntityCursor extends Cursor<TempDotEntity> {
    private static final TempDotEntity_.TempDotEntityIdGetter ID_GETTER = TempDotEntity_.__ID_GETTER;
    private static final int __ID_counter = TempDotEntity_.counter.id;
    private static final int __ID_sectionID = TempDotEntity_.sectionID.id;
    private static final int __ID_ownerID = TempDotEntity_.ownerID.id;
    private static final int __ID_bookID = TempDotEntity_.bookID.id;
    private static final int __ID_pageID = TempDotEntity_.pageID.id;
    private static final int __ID_time = TempDotEntity_.time.id;
    private static final int __ID_x = TempDotEntity_.x.id;
    private static final int __ID_y = TempDotEntity_.y.id;
    private static final int __ID_fx = TempDotEntity_.fx.id;
    private static final int __ID_fy = TempDotEntity_.fy.id;
    private static final int __ID_force = TempDotEntity_.force.id;
    private static final int __ID_angle = TempDotEntity_.angle.id;
    private static final int __ID_type = TempDotEntity_.type.id;
    private static final int __ID_updatedAt = TempDotEntity_.updatedAt.id;
    private static final int __ID_createdAt = TempDotEntity_.createdAt.id;

    private final DotEntity.DotTypeConvert typeConverter = new DotEntity.DotTypeConvert();

    public TempDotEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TempDotEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TempDotEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given TempDotEntity in the database (persist), which will give it an ID if it doesn't have one yet (is 0),
     * and returns the ID.
     */
    @Override
    public final long put(TempDotEntity entity) {
        // Null dates or type pass property id 0, so the field stays unset.
        Date updatedAt = entity.getUpdatedAt();
        int __id14 = updatedAt != null ? __ID_updatedAt : 0;
        Date createdAt = entity.getCreatedAt();
        int __id15 = createdAt != null ? __ID_createdAt : 0;
        Dot.DotType type = entity.getType();
        int __id13 = type != null ? __ID_type : 0;

        // The put spans four collect calls: FIRST opens it, 0 continues it, and COMPLETE finishes
        // it and returns the id. Each call has three int slots for the twelve int values; the
        // three long slots of the first call take time and the two dates.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                0, null, 0, null, 0, null,
                0, null, __ID_time, entity.getTime(), __id14, __id14 != 0 ? updatedAt.getTime() : 0, __id15, __id15 != 0 ? createdAt.getTime() : 0,
                __ID_counter, entity.getCounter(), __ID_sectionID, entity.getSectionID(), __ID_ownerID, entity.getOwnerID(),
                0, 0, 0, 0);
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null, 0, 0, 0, 0, 0, 0,
                __ID_bookID, entity.getBookID(), __ID_pageID, entity.getPageID(), __ID_x, entity.getX(),
                0, 0, 0, 0);
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null,
                0, null, 0, 0, 0, 0, 0, 0,
                __ID_y, entity.getY(), __ID_fx, entity.getFx(), __ID_fy, entity.getFy(),
                0, 0, 0, 0);
        // Only this final call passes the entity id, with 0 meaning a new id is assigned.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null,
                0, null, 0, 0, 0, 0, 0, 0,
                __ID_force, entity.getForce(), __ID_angle, entity.getAngle(), __id13, __id13 != 0 ? typeConverter.convertToDatabaseValue(type) : 0,
                0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<TempDotEntity> {
        @Override
        public Cursor<TempDotEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TempDotEntityCursor(tx, cursor, boxStore);
        }
    }
}
