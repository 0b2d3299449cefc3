/*
 * Writes DeviceEntity objects into an ObjectBox store. Property ids are looked up once from
 * DeviceEntity_. put then sends the MAC address and three timestamps to the store in one native
 * collect call and copies the returned id back onto the entity. The nested Factory lets
 * DeviceEntity_ create such cursors for a transaction.
 */
package com.soltania.dev.metanote.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor for DeviceEntity.
 */
public final class DeviceEntityCursor extends Cursor<DeviceEntity> {
    /**
     * Property ids are read once at class load, and the native write addresses each property by
     * these ids rather than by name.
     */
    private static final DeviceEntity_.DeviceEntityIdGetter ID_GETTER = DeviceEntity_.__ID_GETTER;
    private static final int __ID_macAddress = DeviceEntity_.macAddress.id;
    private static final int __ID_connectedAt = DeviceEntity_.connectedAt.id;
    private static final int __ID_updatedAt = DeviceEntity_.updatedAt.id;
    private static final int __ID_createdAt = DeviceEntity_.createdAt.id;

    public DeviceEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DeviceEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DeviceEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given DeviceEntity in the database (persist), which will give it an ID if it doesn't have one yet (is 0),
     * and returns the ID.
     */
    @Override
    public final long put(DeviceEntity entity) {
        String macAddress = entity.getMacAddress();
        // A property id of 0 tells the collect call to skip that slot, so a null field is left out
        // of the record instead of being written; each nullable field below follows the same
        // pattern.
        int __id2 = macAddress != null ? __ID_macAddress : 0;
        Date connectedAt = entity.getConnectedAt();
        int __id3 = connectedAt != null ? __ID_connectedAt : 0;
        Date updatedAt = entity.getUpdatedAt();
        int __id4 = updatedAt != null ? __ID_updatedAt : 0;
        Date createdAt = entity.getCreatedAt();
        int __id5 = createdAt != null ? __ID_createdAt : 0;

        // FIRST and COMPLETE together make this single call the whole record, and dates are passed
        // as epoch milliseconds from getTime.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, macAddress, 0, null, 0, null,
                0, null, __id3, __id3 != 0 ? connectedAt.getTime() : 0, __id4, __id4 != 0 ? updatedAt.getTime() : 0, __id5, __id5 != 0 ? createdAt.getTime() : 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DeviceEntity> {
        @Override
        public Cursor<DeviceEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DeviceEntityCursor(tx, cursor, boxStore);
        }
    }
}
