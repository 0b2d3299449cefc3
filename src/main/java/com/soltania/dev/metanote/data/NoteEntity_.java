/*
 * Describes NoteEntity to ObjectBox through a singleton instance that the EntityInfo methods
 * return. It holds one Property per stored field, numbered as in the MyObjectBox model, plus an id
 * getter, the cursor factory and two relations. noteGroup ties each note to one NoteGroupEntity
 * through noteGroupId. dots lists the DotEntity rows whose noteId points back at the note. Static
 * fields are initialized in declaration order, so every field that passes __INSTANCE must come
 * after it.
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
 * Properties for entity "NoteEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class NoteEntity_ implements EntityInfo<NoteEntity> {

    // Leave INSTANCE above other members, because they reference INSTANCE.
    public static final NoteEntity_ __INSTANCE = new NoteEntity_();
    public static final Class<NoteEntity> __ENTITY_CLASS = NoteEntity.class;
    public static final CursorFactory<NoteEntity> __CURSOR_FACTORY = new NoteEntityCursor.Factory();
    @SuppressWarnings("unused")
    static final NoteEntityIdGetter __ID_GETTER = new NoteEntityIdGetter();
    public static final String __DB_NAME = "NoteEntity";
    /**
     * ID property.
     */
    public static final Property<NoteEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Each Property takes the owning info, its position in __ALL_PROPERTIES, its model property
     * id, the Java type and the name. For example, bookId is position 1 and model id 2, matching
     * property("bookId").id(2, ...) in MyObjectBox.
     */
    public static final Property<NoteEntity> bookId = new Property<>(__INSTANCE, 1, 2, int.class, "bookId");
    public static final Property<NoteEntity> pageId = new Property<>(__INSTANCE, 2, 3, int.class, "pageId");
    public static final Property<NoteEntity> name = new Property<>(__INSTANCE, 3, 4, String.class, "name");
    public static final Property<NoteEntity> thumbnailPath = new Property<>(__INSTANCE, 4, 5, String.class, "thumbnailPath");
    public static final Property<NoteEntity> dotsImagePath = new Property<>(__INSTANCE, 5, 6, String.class, "dotsImagePath");
    public static final Property<NoteEntity> updatedAt = new Property<>(__INSTANCE, 6, 7, Date.class, "updatedAt");
    public static final Property<NoteEntity> createdAt = new Property<>(__INSTANCE, 7, 8, Date.class, "createdAt");
    public static final Property<NoteEntity> noteGroupId = new Property<>(__INSTANCE, 8, 9, long.class, "noteGroupId", true);
    /**
     * Array order must match each Property's position argument, from id at 0 to noteGroupId at 8.
     */
    public static final Property<NoteEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            bookId,
            pageId,
            name,
            thumbnailPath,
            dotsImagePath,
            updatedAt,
            createdAt,
            noteGroupId
    };
    public static final Property<NoteEntity> __ID_PROPERTY = id;
    /**
     * Links a note to its NoteGroupEntity through noteGroupId, with the getter returning the
     * note's ToOne field. NoteEntityCursor.put uses that field to save the target before the note.
     */
    public static final RelationInfo<NoteEntity, NoteGroupEntity> noteGroup = new RelationInfo<>(__INSTANCE, NoteGroupEntity_.__INSTANCE, noteGroupId,
            new ToOneGetter<NoteEntity>() {
                @Override
                public ToOne<NoteGroupEntity> getToOne(NoteEntity entity) {
                    return entity.noteGroup;
                }
            });
    /**
     * A backlink: a note's dots list holds every DotEntity whose noteId equals the note's id,
     * matched through DotEntity_.noteId and each dot's note ToOne. NoteEntityCursor.put applies
     * changes to this list after the note's id is set.
     */
    public static final RelationInfo<NoteEntity, DotEntity> dots = new RelationInfo<>(__INSTANCE, DotEntity_.__INSTANCE,
            new ToManyGetter<NoteEntity>() {
                @Override
                public List<DotEntity> getToMany(NoteEntity entity) {
                    return entity.dots;
                }
            }, DotEntity_.noteId, new ToOneGetter<DotEntity>() {
        @Override
        public ToOne<NoteEntity> getToOne(DotEntity entity) {
            return entity.note;
        }
    });

    @Override
    public Class<NoteEntity> getEntityClass() {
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
    public Property<NoteEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<NoteEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<NoteEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<NoteEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    static final class NoteEntityIdGetter implements IdGetter<NoteEntity> {
        @Override
        public long getId(NoteEntity object) {
            // Reads the id straight from the entity, so a note that has not been put yet reports
            // whatever id it currently holds.
            return object.getId();
        }

    }

    /**
     * These constants sit below the methods that return them, but they are compile-time constants,
     * so getEntityName and getEntityId return them correctly whatever their position.
     */
    public static final String __ENTITY_NAME = "NoteEntity";

    public static final int __ENTITY_ID = 3;

}
