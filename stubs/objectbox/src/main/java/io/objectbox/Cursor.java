// Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1) on machines where its native library is not
// served (Arm Linux), used by the Maven profile objectbox-standin.
// The generated Cursor classes write an object with one or more collect calls on their cursor handle: the
// first (PUT_FLAG_FIRST) starts a row, each records its non-zero property ids with their values, and the
// last (PUT_FLAG_COMPLETE) stores the row under the given id (0: a new one) and returns the id.
package io.objectbox;

import io.objectbox.relation.ToMany;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cursor<T> implements Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Map<Long, Cursor<?>> openCursors = new ConcurrentHashMap<>();

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    /** Property id to value of the put in progress. */
    private Map<Integer, Object> row;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
        openCursors.put(cursor, this);
    }

    /** A cursor of the entity's generated class, with a handle of its own, for one write of the store. */
    static <T> Cursor<T> open(Transaction tx, EntityInfo<T> entityInfo) {
        return entityInfo.getCursorFactory().createCursor(tx, lastHandle.incrementAndGet(), tx.store);
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        Cursor<?> c = openCursors.get(cursor);
        if ((flags & PUT_FLAG_FIRST) != 0) {
            c.row = new HashMap<>();
        }
        c.collect(idStr1, valueStr1);
        c.collect(idStr2, valueStr2);
        c.collect(idStr3, valueStr3);
        c.collect(idBA1, valueBA1);
        c.collect(idLong1, valueLong1);
        c.collect(idLong2, valueLong2);
        c.collect(idLong3, valueLong3);
        c.collect(idInt1, valueInt1);
        c.collect(idInt2, valueInt2);
        c.collect(idInt3, valueInt3);
        c.collect(idFloat1, valueFloat1);
        c.collect(idDouble1, valueDouble1);
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        Map<Integer, Object> row = c.row;
        c.row = null;
        return c.tx.store.putRow(c.entityInfo, keyIfComplete, row);
    }

    private void collect(int propertyId, Object value) {
        // Id 0 marks an unused slot or a null value.
        if (propertyId != 0) {
            row.put(propertyId, value);
        }
    }

    /** A cursor of the target entity in the same write, for putting relation targets first. */
    protected <TARGET> Cursor<TARGET> getRelationTargetCursor(Class<TARGET> targetClass) {
        return open(tx, boxStoreForEntities.entityInfo(targetClass));
    }

    /** Puts the pending changes of a ToMany (after its owner got its id). */
    protected <TARGET> void checkApplyToManyToDb(List<TARGET> orderedToMany, Class<TARGET> targetClass) {
        if (orderedToMany instanceof ToMany) {
            ToMany<TARGET> toMany = (ToMany<TARGET>) orderedToMany;
            if (toMany.internalCheckApplyToDbRequired()) {
                Cursor<TARGET> targetCursor = getRelationTargetCursor(targetClass);
                try {
                    toMany.internalApplyToDb(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }
    }

    @Override
    public void close() {
        openCursors.remove(cursor);
    }
}
