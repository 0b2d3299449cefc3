/*
 * Describes the DeviceEntity schema to ObjectBox: its names, its entity id, the id, MAC-address
 * and timestamp properties, how to read an entity's id and how to make its cursor.
 * DeviceEntityCursor reads the property ids from the fields here. The EntityInfo getters hand the
 * same static objects to the library.
 */
package com.soltania.dev.metanote.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "DeviceEntity"
 */
public final class DeviceEntity_ implements EntityInfo<DeviceEntity> {

    /**
     * Internal DB name, table name in a native database. Do not use for queries.
     */
    public static final String __DB_NAME = "DeviceEntity";

    public static final int __ENTITY_ID = 2;

    public static final Class<DeviceEntity> __ENTITY_CLASS = DeviceEntity.class;

    public static final String __ENTITY_NAME = "DeviceEntity";

    public static final CursorFactory<DeviceEntity> __CURSOR_FACTORY = new DeviceEntityCursor.Factory();

    static final DeviceEntityIdGetter __ID_GETTER = new DeviceEntityIdGetter();

    /**
     * __INSTANCE has to be created before the Property fields below, because static fields
     * initialize in textual order and each Property takes it as its owner; if it were declared
     * later, it would still be null when they are built.
     */
    public static final DeviceEntity_ __INSTANCE = new DeviceEntity_();

    /**
     * The two numbers are the position in __ALL_PROPERTIES, 0 to 4, and the property id that
     * DeviceEntityCursor reads as .id and passes to the native write.
     */
    public static final Property<DeviceEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<DeviceEntity> macAddress = new Property<>(__INSTANCE, 1, 2, String.class, "macAddress");
    public static final Property<DeviceEntity> connectedAt = new Property<>(__INSTANCE, 2, 3, Date.class, "connectedAt");
    public static final Property<DeviceEntity> updatedAt = new Property<>(__INSTANCE, 3, 4, Date.class, "updatedAt");
    public static final Property<DeviceEntity> createdAt = new Property<>(__INSTANCE, 4, 5, Date.class, "createdAt");

    /**
     * Order here matches the first numeric argument of each property, so getAllProperties lists
     * them by position.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DeviceEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            macAddress,
            connectedAt,
            updatedAt,
            createdAt
    };
    public static final Property<DeviceEntity> __ID_PROPERTY = id;

    @Override
    public Class<DeviceEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<DeviceEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DeviceEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DeviceEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DeviceEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returned by getIdGetter and used by DeviceEntityCursor.getId; it reads the id through
     * DeviceEntity.getId.
     */
    static final class DeviceEntityIdGetter implements IdGetter<DeviceEntity> {

        @Override
        public long getId(DeviceEntity object) {
            return object.getId();
        }
    }

}
