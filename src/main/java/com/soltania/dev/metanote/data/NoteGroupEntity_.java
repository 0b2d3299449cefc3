/*
 * Describes NoteGroupEntity to ObjectBox through a singleton that the EntityInfo methods return.
 * It holds the properties id, name, updatedAt and createdAt, numbered 1 to 4 as in MyObjectBox,
 * plus an id getter, the cursor factory and the notes relation. notes is the reverse of
 * NoteEntity_.noteGroup: it lists each NoteEntity whose noteGroupId holds this group's id, so both
 * classes must keep naming the same property.
 */
package com.soltania.dev.metanote.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Date;
import java.util.List;

/**
 * Properties for entity "NoteGroupEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class NoteGroupEntity_ implements EntityInfo<NoteGroupEntity> {

    // Leave INSTANCE above other members, because they reference INSTANCE.
    public static final NoteGroupEntity_ __INSTANCE = new NoteGroupEntity_();
    public static final Class<NoteGroupEntity> __ENTITY_CLASS = NoteGroupEntity.class;
    public static final CursorFactory<NoteGroupEntity> __CURSOR_FACTORY = new NoteGroupEntityCursor.Factory();
    @SuppressWarnings("unused")
    static final NoteGroupEntityIdGetter __ID_GETTER = new NoteGroupEntityIdGetter();
    public static final String __DB_NAME = "NoteGroupEntity";
    /**
     * ID property.
     */
    public static final Property<NoteGroupEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<NoteGroupEntity> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    public static final Property<NoteGroupEntity> updatedAt = new Property<>(__INSTANCE, 2, 3, Date.class, "updatedAt");
    public static final Property<NoteGroupEntity> createdAt = new Property<>(__INSTANCE, 3, 4, Date.class, "createdAt");
    /**
     * Array position equals each Property's position argument, from 0 for id to 3 for createdAt.
     */
    public static final Property<NoteGroupEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            updatedAt,
            createdAt
    };
    public static final Property<NoteGroupEntity> __ID_PROPERTY = id;
    /**
     * The getter returns the group's notes list. NoteEntity_.noteGroupId and each note's noteGroup
     * ToOne tell the store which field to match and set when notes are added or removed.
     * NoteGroupEntityCursor.put applies such changes.
     */
    public static final RelationInfo<NoteGroupEntity, NoteEntity> notes = new RelationInfo<>(__INSTANCE, NoteEntity_.__INSTANCE,
            new ToManyGetter<NoteGroupEntity>() {
                @Override
                public List<NoteEntity> getToMany(NoteGroupEntity entity) {
                    return entity.notes;
                }
            }, NoteEntity_.noteGroupId, new ToOneGetter<NoteEntity>() {
        @Override
        public ToOne<NoteGroupEntity> getToOne(NoteEntity entity) {
            return entity.noteGroup;
        }
    });

    @Override
    public Class<NoteGroupEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<NoteGroupEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<NoteGroupEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<NoteGroupEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<NoteGroupEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    static final class NoteGroupEntityIdGetter implements IdGetter<NoteGroupEntity> {
        @Override
        public long getId(NoteGroupEntity object) {
            return object.getId();
        }

    }

    public static final String __ENTITY_NAME = "NoteGroupEntity";

    /**
     * Matches entity id 1 given to NoteGroupEntity in MyObjectBox.getModel; NoteEntity_ uses 3.
     */
    public static final int __ENTITY_ID = 1;

}
