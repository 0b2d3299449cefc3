/*
 * Describes the DotEntity schema to ObjectBox: names, entity id, fourteen properties, the to-one
 * relation to NoteEntity, the id getter and the cursor factory. DotEntityCursor reads each
 * property's id from here, and both DotEntity constructors build their ToOne from the note
 * RelationInfo. Mode and dot type are declared as int columns tied to the converters in DotEntity.
 */
package com.soltania.dev.metanote.data;

import com.tqltech.tqlpencomm.bean.Dot;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * Properties for entity "DotEntity"
 */
public final class DotEntity_ implements EntityInfo<DotEntity> {

    /**
     * Internal DB name, table name in a native database. Do not use for queries.
     */
    public static final String __DB_NAME = "DotEntity";

    public static final int __ENTITY_ID = 4;

    public static final Class<DotEntity> __ENTITY_CLASS = DotEntity.class;

    public static final String __ENTITY_NAME = "DotEntity";

    public static final CursorFactory<DotEntity> __CURSOR_FACTORY = new DotEntityCursor.Factory();

    static final DotEntityIdGetter __ID_GETTER = new DotEntityIdGetter();

    /**
     * Must come before the Property and RelationInfo fields, which take it as their owner; static
     * fields initialize top to bottom, so a later declaration would leave them holding null.
     */
    public static final DotEntity_ __INSTANCE = new DotEntity_();

    public static final Property<DotEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<DotEntity> bookId = new Property<>(__INSTANCE, 1, 2, Integer.TYPE, "bookId");
    public static final Property<DotEntity> pageId = new Property<>(__INSTANCE, 2, 3, Integer.TYPE, "pageId");
    /**
     * Declared as int together with DotModeConvert and DotMode, so the store keeps the integer
     * while the entity exposes the enum; dotType below works the same way.
     */
    public static final Property<DotEntity> mode = new Property<>(__INSTANCE, 3, 4, Integer.TYPE, "mode", false, "mode", DotEntity.DotModeConvert.class, DotMode.class);
    public static final Property<DotEntity> widthIndex = new Property<>(__INSTANCE, 4, 5, Integer.TYPE, "widthIndex");
    public static final Property<DotEntity> colorIndex = new Property<>(__INSTANCE, 5, 6, Integer.TYPE, "colorIndex");
    public static final Property<DotEntity> dotType = new Property<>(__INSTANCE, 6, 7, Integer.TYPE, "dotType", false, "dotType", DotEntity.DotTypeConvert.class, Dot.DotType.class);
    public static final Property<DotEntity> x = new Property<>(__INSTANCE, 7, 8, Float.TYPE, "x");
    public static final Property<DotEntity> y = new Property<>(__INSTANCE, 8, 9, Float.TYPE, "y");
    public static final Property<DotEntity> z = new Property<>(__INSTANCE, 9, 10, Float.TYPE, "z");
    public static final Property<DotEntity> drewAt = new Property<>(__INSTANCE, 10, 11, Date.class, "drewAt");
    public static final Property<DotEntity> updatedAt = new Property<>(__INSTANCE, 11, 12, Date.class, "updatedAt");
    public static final Property<DotEntity> createdAt = new Property<>(__INSTANCE, 12, 13, Date.class, "createdAt");
    /**
     * DotEntity has no noteId field: the cursor writes entity.note.getTargetId() into this column
     * instead.
     */
    public static final Property<DotEntity> noteId = new Property<>(__INSTANCE, 13, 14, long.class, "noteId", true);

    /**
     * Positions here match each property's first numeric argument, 0 to 13.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DotEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            bookId,
            pageId,
            mode,
            widthIndex,
            colorIndex,
            dotType,
            x,
            y,
            z,
            drewAt,
            updatedAt,
            createdAt,
            noteId
    };
    public static final Property<DotEntity> __ID_PROPERTY = id;
    /**
     * Ties the noteId column to NoteEntity_, and the getter lets the library reach an entity's
     * ToOne; both DotEntity constructors pass this object to new ToOne.
     */
    public static final RelationInfo<DotEntity, NoteEntity> note = new RelationInfo<>(__INSTANCE, NoteEntity_.__INSTANCE,
            noteId, new ToOneGetter<DotEntity>() {
        @Override
        public ToOne<NoteEntity> getToOne(DotEntity entity) {
            return entity.note;
        }
    });

    @Override
    public Class<DotEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<DotEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DotEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DotEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DotEntity> getCursorFactory() {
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
     * Returned by getIdGetter and used by DotEntityCursor.getId; it reads the id through
     * DotEntity.getId.
     */
    static final class DotEntityIdGetter implements IdGetter<DotEntity> {

        @Override
        public long getId(DotEntity object) {
            return object.getId();
        }
    }

}
