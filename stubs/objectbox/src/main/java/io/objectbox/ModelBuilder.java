// Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1) on machines where its native library is not
// served (Arm Linux), used by the Maven profile objectbox-standin.
// The model bytes hold what the store needs to read objects back: per entity its name and flags, and its
// properties in model order, each with the ToOne field of a relation property. Ids, uids and indexes are
// not needed by this store.
package io.objectbox;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class ModelBuilder {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    /**
     * Read by BoxStore: for each entity true, name, flags, property count, then per property its name and
     * its ToOne field name ("" for none); false after the last entity.
     */
    public byte[] build() {
        try {
            out.writeBoolean(false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public class EntityBuilder {
        private final String name;
        private int flags;
        private final List<String[]> properties = new ArrayList<>();

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return property(name, null, null, type);
        }

        /** A relation property: virtualTarget names the entity's ToOne field that holds the target id. */
        public PropertyBuilder property(String name, String targetEntityName, String virtualTarget, int type) {
            properties.add(new String[]{name, virtualTarget == null ? "" : virtualTarget});
            return new PropertyBuilder();
        }

        public ModelBuilder entityDone() {
            try {
                out.writeBoolean(true);
                out.writeUTF(name);
                out.writeInt(flags);
                out.writeInt(properties.size());
                for (String[] property : properties) {
                    out.writeUTF(property[0]);
                    out.writeUTF(property[1]);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            return this;
        }
    }
}
