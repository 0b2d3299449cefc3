// Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1) on machines where its native library is not
// served (Arm Linux), used by the Maven profile objectbox-standin.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Box<T> {
    private final BoxStore store;
    private final Class<T> entityClass;

    Box(BoxStore store, Class<T> entityClass) {
        this.store = store;
        this.entityClass = entityClass;
    }

    /** Puts a new (id 0) or changed object and returns its id, which is also set on the object. */
    public long put(T entity) {
        return store.put(entityClass, Collections.singletonList(entity));
    }

    public void put(Collection<T> entities) {
        store.put(entityClass, entities);
    }

    public T get(long id) {
        return store.get(entityClass, id);
    }

    public List<T> getAll() {
        return store.find(entityClass, null, null);
    }

    public boolean remove(T entity) {
        return store.remove(entityClass, Collections.singletonList(entity)) > 0;
    }

    public void remove(Collection<T> entities) {
        store.remove(entityClass, entities);
    }

    public void removeAll() {
        store.removeAll(entityClass);
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** For Query: the objects whose rows (property id to value) pass the filter, sorted by order (or by id). */
    public List<T> internalFind(Predicate<Map<Integer, Object>> filter, Comparator<Map<Integer, Object>> order) {
        return store.find(entityClass, filter, order);
    }

    /** For Query: how many rows pass the filter. */
    public long internalCount(Predicate<Map<Integer, Object>> filter) {
        return store.count(entityClass, filter);
    }
}
