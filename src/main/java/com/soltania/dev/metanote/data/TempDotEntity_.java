/*
 * Describes TempDotEntity to the ObjectBox store: its model entity id, class, names, properties,
 * id property, id getter and cursor factory, all kept in static fields and returned by the
 * EntityInfo getters. TempDotEntityCursor copies the property ids from the Property fields here to
 * label each value it collects on put, and reads ids through __ID_GETTER. Static fields initialise
 * top to bottom, so the order of declarations matters.
 */
package com.soltania.dev.metanote.data;

import com.tqltech.tqlpencomm.bean.Dot;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "TempDotEntity"
 */
public final class TempDotEntity_ implements EntityInfo<TempDotEntity> {

    /**
     * Internal DB name, table name in a native database. Do not use for queries.
     */
    public static final String __DB_NAME = "TempDotEntity";

    public static final int __ENTITY_ID = 5;

    public static final Class<TempDotEntity> __ENTITY_CLASS = TempDotEntity.class;

    public static final String __ENTITY_NAME = "TempDotEntity";

    /**
     * The store calls this factory with a transaction, a native cursor handle and itself, and gets
     * back a TempDotEntityCursor for that transaction.
     */
    public static final CursorFactory<TempDotEntity> __CURSOR_FACTORY = new TempDotEntityCursor.Factory();

    /**
     * Shared with TempDotEntityCursor, whose getId delegates to it.
     */
    static final TempDotEntityIdGetter __ID_GETTER = new TempDotEntityIdGetter();

    /**
     * Declared before the Property fields because each one passes it to its constructor. If it
     * were moved below them, those constructors would receive null, since static fields initialise
     * in order.
     */
    public static final TempDotEntity_ __INSTANCE = new TempDotEntity_();

    /**
     * Arguments are ordinal, property id, type and name. The ordinal matches the position in
     * __ALL_PROPERTIES, and the property id is the model's, so counter is ordinal 1 but id 16.
     */
    public static final Property<TempDotEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<TempDotEntity> counter = new Property<>(__INSTANCE, 1, 16, Integer.TYPE, "counter");
    public static final Property<TempDotEntity> sectionID = new Property<>(__INSTANCE, 2, 2, Integer.TYPE, "sectionID");
    public static final Property<TempDotEntity> ownerID = new Property<>(__INSTANCE, 3, 3, Integer.TYPE, "ownerID");
    public static final Property<TempDotEntity> bookID = new Property<>(__INSTANCE, 4, 4, Integer.TYPE, "bookID");
    public static final Property<TempDotEntity> pageID = new Property<>(__INSTANCE, 5, 5, Integer.TYPE, "pageID");
    /**
     * Apart from id, time is the only long property, so the cursor puts it in a long slot of its
     * first collect call.
     */
    public static final Property<TempDotEntity> time = new Property<>(__INSTANCE, 6, 6, Long.TYPE, "time");
    public static final Property<TempDotEntity> x = new Property<>(__INSTANCE, 7, 7, Integer.TYPE, "x");
    public static final Property<TempDotEntity> y = new Property<>(__INSTANCE, 8, 8, Integer.TYPE, "y");
    public static final Property<TempDotEntity> fx = new Property<>(__INSTANCE, 9, 9, Integer.TYPE, "fx");
    public static final Property<TempDotEntity> fy = new Property<>(__INSTANCE, 10, 10, Integer.TYPE, "fy");
    public static final Property<TempDotEntity> force = new Property<>(__INSTANCE, 11, 11, Integer.TYPE, "force");
    public static final Property<TempDotEntity> angle = new Property<>(__INSTANCE, 12, 12, Integer.TYPE, "angle");
    /**
     * Persisted as the enum ordinal through DotEntity.DotTypeConvert, while the entity field stays
     * a Dot.DotType.
     */
    public static final Property<TempDotEntity> type = new Property<>(__INSTANCE, 13, 13, Integer.TYPE, "type", false, "type", DotEntity.DotTypeConvert.class, Dot.DotType.class);
    /**
     * The cursor writes the date as getTime() milliseconds and passes property id 0 when the date
     * is null, so the stored field stays unset.
     */
    public static final Property<TempDotEntity> updatedAt = new Property<>(__INSTANCE, 14, 14, Date.class, "updatedAt");
    public static final Property<TempDotEntity> createdAt = new Property<>(__INSTANCE, 15, 15, Date.class, "createdAt");

    /**
     * Listed in ordinal order (0 to 15), so each ordinal indexes its own property.
     */
    @SuppressWarnings("unchecked")
    public static final Property<TempDotEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            counter,
            sectionID,
            ownerID,
            bookID,
            pageID,
            time,
            x,
            y,
            fx,
            fy,
            force,
            angle,
            type,
            updatedAt,
            createdAt
    };
    /**
     * Returned by getIdProperty. It is the id Property above, the only one built with the id flag
     * set to true.
     */
    public static final Property<TempDotEntity> __ID_PROPERTY = id;

    @Override
    public Class<TempDotEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<TempDotEntity>[] getAllProperties() {
        // Returns the shared array itself, ordered so that each property's ordinal is its index.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TempDotEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TempDotEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TempDotEntity> getCursorFactory() {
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

    static final class TempDotEntityIdGetter implements IdGetter<TempDotEntity> {

        @Override
        public long getId(TempDotEntity object) {
            // An entity never put has id 0. The cursor's put then assigns a new id and writes it
            // back with setId.
            return object.getId();
        }
    }

}
