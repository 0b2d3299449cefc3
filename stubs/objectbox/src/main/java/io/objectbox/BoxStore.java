// Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1) on machines where its native library is not
// served (Arm Linux), used by the Maven profile objectbox-standin.
// A small object store kept in memory: per entity its rows (property id -> value) by object id. Every change
// is appended (Java serialization) to the file data.bin in the store's directory, which is replayed and
// rewritten compactly when a store opens there, so a reopened store finds its data. One lock guards the store: the app writes from
// several threads. Objects are read back as ObjectBox does: entities with the model flag
// USE_NO_ARG_CONSTRUCTOR through their no-arg constructor and their fields by property name, others
// through the constructor taking every non-virtual property in model order; then the ToOne of each relation
// property gets its target id and a field __boxStore, where the entity has one, this store.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToOne;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

public class BoxStore implements Closeable {
    private static final int USE_NO_ARG_CONSTRUCTOR = 1;
    private static final String DATA_FILE = "data.bin";
    // Records of data.bin
    private static final int PUT = 1;
    private static final int REMOVE = 2;
    private static final int REMOVE_ALL = 3;
    private static final int REMOVE_ALL_OBJECTS = 4;
    private static final int LAST_ID = 5;

    private static final Set<String> openDirectories = new HashSet<>();

    private final String path;
    private final Map<Class<?>, Table> tables = new LinkedHashMap<>();
    private final Map<Integer, Table> tablesById = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private ObjectOutputStream log;
    /** Nesting of the running write operations; the log is flushed when the outermost one ends. */
    private int writes;

    BoxStore(BoxStoreBuilder builder) {
        File directory = builder.directory;
        try {
            path = directory.getCanonicalPath();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        synchronized (openDirectories) {
            if (!openDirectories.add(path)) {
                throw new IllegalStateException("Another BoxStore is still open for this directory: " + path);
            }
        }
        try {
            readModel(builder);
            directory.mkdirs();
            load(new File(directory, DATA_FILE));
        } catch (IOException e) {
            close();
            throw new UncheckedIOException(e);
        }
    }

    private void readModel(BoxStoreBuilder builder) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(builder.model));
        while (in.readBoolean()) {
            String name = in.readUTF();
            int flags = in.readInt();
            EntityInfo<?> info = null;
            for (EntityInfo<?> candidate : builder.entityInfoList) {
                if (candidate.getDbName().equals(name)) {
                    info = candidate;
                }
            }
            if (info == null) {
                throw new IllegalStateException("No EntityInfo registered for the model's entity " + name);
            }
            Table table = new Table(info, (flags & USE_NO_ARG_CONSTRUCTOR) != 0);
            for (int i = in.readInt(); i > 0; i--) {
                String propertyName = in.readUTF();
                String toOneField = in.readUTF();
                Property<?> property = null;
                for (Property<?> candidate : info.getAllProperties()) {
                    if (candidate.name.equals(propertyName)) {
                        property = candidate;
                    }
                }
                if (property == null) {
                    throw new IllegalStateException(name + "_ has no property " + propertyName);
                }
                if (property.isVirtual) {
                    table.toOnes.put(property, toOneField);
                } else {
                    table.properties.add(property);
                }
            }
            tables.put(info.getEntityClass(), table);
            tablesById.put(info.getEntityId(), table);
        }
    }

    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        table(entityClass);
        @SuppressWarnings("unchecked")
        Box<T> box = (Box<T>) boxes.computeIfAbsent(entityClass, c -> new Box<>(this, entityClass));
        return box;
    }

    public synchronized void removeAllObjects() {
        beginWrite();
        try {
            for (Table table : tables.values()) {
                table.rows.clear();
            }
            record(REMOVE_ALL_OBJECTS);
        } finally {
            endWrite();
        }
    }

    /** Frees the directory for another store; this one is not to be used afterwards. */
    @Override
    public synchronized void close() {
        try {
            if (log != null) {
                log.close();
                log = null;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            synchronized (openDirectories) {
                openDirectories.remove(path);
            }
        }
    }

    // The operations of Box, Cursor and Query.

    @SuppressWarnings("unchecked")
    <T> EntityInfo<T> entityInfo(Class<T> entityClass) {
        return (EntityInfo<T>) table(entityClass).info;
    }

    synchronized <T> long put(Class<T> entityClass, Collection<T> entities) {
        beginWrite();
        try (Cursor<T> cursor = Cursor.open(new Transaction(this), entityInfo(entityClass))) {
            long id = 0;
            for (T entity : entities) {
                id = cursor.put(entity);
            }
            return id;
        } finally {
            endWrite();
        }
    }

    /** Called by a cursor's last collect call: stores the row under id, or under a new id for 0. */
    synchronized long putRow(EntityInfo<?> info, long id, Map<Integer, Object> row) {
        Table table = table(info.getEntityClass());
        if (id == 0) {
            id = ++table.lastId;
        } else {
            table.lastId = Math.max(table.lastId, id);
        }
        row.put(info.getIdProperty().id, id);
        table.rows.put(id, row);
        record(PUT, info.getEntityId(), id, row);
        return id;
    }

    synchronized <T> T get(Class<T> entityClass, long id) {
        Table table = table(entityClass);
        Map<Integer, Object> row = table.rows.get(id);
        return row == null ? null : entityClass.cast(table.read(this, row));
    }

    /** The objects whose rows pass the filter (all for null), in id order or sorted by order. */
    synchronized <T> List<T> find(Class<T> entityClass, Predicate<Map<Integer, Object>> filter,
                                  Comparator<Map<Integer, Object>> order) {
        Table table = table(entityClass);
        List<Map<Integer, Object>> rows = new ArrayList<>();
        for (Map<Integer, Object> row : table.rows.values()) {
            if (filter == null || filter.test(row)) {
                rows.add(row);
            }
        }
        if (order != null) {
            rows.sort(order);
        }
        List<T> result = new ArrayList<>(rows.size());
        for (Map<Integer, Object> row : rows) {
            result.add(entityClass.cast(table.read(this, row)));
        }
        return result;
    }

    synchronized long count(Class<?> entityClass, Predicate<Map<Integer, Object>> filter) {
        Collection<Map<Integer, Object>> rows = table(entityClass).rows.values();
        return filter == null ? rows.size() : rows.stream().filter(filter).count();
    }

    synchronized <T> int remove(Class<T> entityClass, Collection<T> entities) {
        Table table = table(entityClass);
        @SuppressWarnings("unchecked")
        EntityInfo<T> info = (EntityInfo<T>) table.info;
        // The ids first: iterating a ToMany may load it from the store.
        List<Long> ids = new ArrayList<>();
        for (T entity : entities) {
            ids.add(info.getIdGetter().getId(entity));
        }
        beginWrite();
        try {
            int removed = 0;
            for (long id : ids) {
                if (table.rows.remove(id) != null) {
                    record(REMOVE, info.getEntityId(), id);
                    removed++;
                }
            }
            return removed;
        } finally {
            endWrite();
        }
    }

    synchronized void removeAll(Class<?> entityClass) {
        Table table = table(entityClass);
        beginWrite();
        try {
            table.rows.clear();
            record(REMOVE_ALL, table.info.getEntityId());
        } finally {
            endWrite();
        }
    }

    private Table table(Class<?> entityClass) {
        Table table = tables.get(entityClass);
        if (table == null) {
            throw new IllegalArgumentException(entityClass + " is not an entity of this store");
        }
        return table;
    }

    private void beginWrite() {
        writes++;
    }

    private void endWrite() {
        if (--writes == 0) {
            try {
                // Each write is a record of its own: what it refers to is written again, not referred back to.
                log.reset();
                log.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    // data.bin: records {PUT, entity id, id, row}, {REMOVE, entity id, id}, {REMOVE_ALL, entity id},
    // {REMOVE_ALL_OBJECTS} and {LAST_ID, entity id, last id}.

    private void record(Object... fields) {
        try {
            log.writeObject(fields);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load(File file) throws IOException {
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                while (true) {
                    replay((Object[]) in.readObject());
                }
            } catch (EOFException | StreamCorruptedException end) {
                // The end, or a last record cut short (the process ended while writing it), which is left out.
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
        // The compact file takes the place of the old one and is appended to through the same stream.
        File compact = new File(file.getPath() + ".tmp");
        log = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(compact)));
        for (Table table : tables.values()) {
            record(LAST_ID, table.info.getEntityId(), table.lastId);
            for (Map.Entry<Long, Map<Integer, Object>> row : table.rows.entrySet()) {
                record(PUT, table.info.getEntityId(), row.getKey(), row.getValue());
            }
        }
        log.flush();
        Files.move(compact.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);
    }

    @SuppressWarnings("unchecked")
    private void replay(Object[] record) {
        int type = (Integer) record[0];
        if (type == REMOVE_ALL_OBJECTS) {
            for (Table table : tables.values()) {
                table.rows.clear();
            }
            return;
        }
        Table table = tablesById.get((Integer) record[1]);
        if (table == null) {
            return; // an entity no longer in the model
        }
        if (type == PUT) {
            table.rows.put((Long) record[2], (Map<Integer, Object>) record[3]);
            table.lastId = Math.max(table.lastId, (Long) record[2]);
        } else if (type == REMOVE) {
            table.rows.remove((Long) record[2]);
        } else if (type == REMOVE_ALL) {
            table.rows.clear();
        } else if (type == LAST_ID) {
            table.lastId = Math.max(table.lastId, (Long) record[2]);
        }
    }

    /** The rows of one entity and how to make its objects from them. */
    private static final class Table {
        final EntityInfo<?> info;
        final boolean noArgConstructor;
        /** The non-virtual properties in model order. */
        final List<Property<?>> properties = new ArrayList<>();
        /** Each relation property (virtual) with the name of the entity's ToOne field it fills. */
        final Map<Property<?>, String> toOnes = new LinkedHashMap<>();
        final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
        long lastId;

        // Found on the first read
        private Constructor<?> constructor;
        private Class<?>[] types;
        private Field[] fields;
        private PropertyConverter<Object, Object>[] converters;
        private Field[] toOneFields;
        private Field boxStoreField;

        Table(EntityInfo<?> info, boolean noArgConstructor) {
            this.info = info;
            this.noArgConstructor = noArgConstructor;
        }

        Object read(BoxStore store, Map<Integer, Object> row) {
            Class<?> entityClass = info.getEntityClass();
            try {
                if (constructor == null) {
                    prepare(entityClass);
                }
                Object[] values = new Object[properties.size()];
                for (int i = 0; i < values.length; i++) {
                    Property<?> property = properties.get(i);
                    Object value = row.get(property.id);
                    values[i] = converters[i] != null
                            ? converters[i].convertToEntityProperty(toJava(value, boxed(property.type)))
                            : toJava(value, types[i]);
                }
                Object entity;
                if (noArgConstructor) {
                    entity = constructor.newInstance();
                    for (int i = 0; i < values.length; i++) {
                        fields[i].set(entity, values[i]);
                    }
                } else {
                    entity = constructor.newInstance(values);
                }
                int i = 0;
                for (Property<?> property : toOnes.keySet()) {
                    Object targetId = row.get(property.id);
                    ((ToOne<?>) toOneFields[i++].get(entity))
                            .setTargetId(targetId == null ? 0 : ((Number) targetId).longValue());
                }
                if (boxStoreField != null) {
                    boxStoreField.set(entity, store);
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not read a " + entityClass.getName() + " from the store", e);
            }
        }

        @SuppressWarnings("unchecked")
        private void prepare(Class<?> entityClass) throws ReflectiveOperationException {
            int n = properties.size();
            types = new Class<?>[n];
            fields = new Field[n];
            converters = new PropertyConverter[n];
            for (int i = 0; i < n; i++) {
                Property<?> property = properties.get(i);
                fields[i] = field(entityClass, property.name);
                if (property.converterClass != null) {
                    Constructor<?> converter = property.converterClass.getDeclaredConstructor();
                    converter.setAccessible(true);
                    converters[i] = (PropertyConverter<Object, Object>) converter.newInstance();
                    types[i] = property.customType;
                } else {
                    types[i] = fields[i] != null ? fields[i].getType() : property.type;
                }
                if (noArgConstructor && fields[i] == null) {
                    throw new NoSuchFieldException(entityClass.getName() + "." + property.name);
                }
            }
            toOneFields = new Field[toOnes.size()];
            int i = 0;
            for (Map.Entry<Property<?>, String> toOne : toOnes.entrySet()) {
                toOneFields[i] = field(entityClass, toOne.getValue());
                if (toOneFields[i++] == null) {
                    throw new NoSuchFieldException(entityClass.getName() + "." + toOne.getValue()
                            + " (the ToOne of " + toOne.getKey().name + ")");
                }
            }
            boxStoreField = field(entityClass, "__boxStore");
            Constructor<?> found;
            try {
                found = noArgConstructor ? entityClass.getDeclaredConstructor()
                        : entityClass.getDeclaredConstructor(types);
            } catch (NoSuchMethodException e) {
                throw new NoSuchMethodException(entityClass.getName() + " is expected to have the constructor ("
                        + (noArgConstructor ? "" : Arrays.toString(types)) + ")");
            }
            found.setAccessible(true);
            constructor = found;
        }

        private static Field field(Class<?> type, String name) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    return field;
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
            return null;
        }

        /** A stored value as the given Java type; a value not stored is null, or 0 for a primitive. */
        private static Object toJava(Object value, Class<?> type) {
            if (value == null) {
                if (!type.isPrimitive()) {
                    return null;
                }
                value = 0L;
            }
            if (!(value instanceof Number)) {
                return value;
            }
            Number number = (Number) value;
            if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            } else if (type == Date.class) {
                return new Date(number.longValue());
            }
            return value;
        }

        private static Class<?> boxed(Class<?> type) {
            if (type == int.class) {
                return Integer.class;
            } else if (type == long.class) {
                return Long.class;
            } else if (type == float.class) {
                return Float.class;
            } else if (type == double.class) {
                return Double.class;
            }
            return type;
        }
    }
}
