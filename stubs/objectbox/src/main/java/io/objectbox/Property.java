// Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1) on machines where its native library is not
// served (Arm Linux), used by the Maven profile objectbox-standin.
// A property of an entity as its Entity_ class describes it; the store keeps values by property id.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;

public class Property<ENTITY> {
    public final int id;
    /** The field's type, or the database type (e.g. int) of a converted property. */
    public final Class<?> type;
    public final String name;
    public final boolean isId;
    /** Virtual: no field of its own, e.g. the target id of a ToOne. */
    public final boolean isVirtual;
    public final Class<? extends PropertyConverter<?, ?>> converterClass;
    public final Class<?> customType;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(id, type, name, false, false, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isVirtual) {
        this(id, type, name, false, isVirtual, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        this(id, type, name, isId, false, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName, Class<? extends PropertyConverter<?, ?>> converterClass, Class<?> customType) {
        this(id, type, name, isId, false, converterClass, customType);
    }

    // The entity (often not yet built: Entity_ classes create their properties during their own
    // initialisation), the ordinal and the db name are not needed here.
    private Property(int id, Class<?> type, String name, boolean isId, boolean isVirtual,
                     Class<? extends PropertyConverter<?, ?>> converterClass, Class<?> customType) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
        this.isVirtual = isVirtual;
        this.converterClass = converterClass;
        this.customType = customType;
    }
}
