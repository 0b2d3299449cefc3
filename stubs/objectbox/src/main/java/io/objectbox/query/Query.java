// Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1) on machines where its native library is not
// served (Arm Linux), used by the Maven profile objectbox-standin.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query<T> {
    private final Box<T> box;
    private final Predicate<Map<Integer, Object>> filter;
    private final Comparator<Map<Integer, Object>> order;

    Query(Box<T> box, Predicate<Map<Integer, Object>> filter, Comparator<Map<Integer, Object>> order) {
        this.box = box;
        this.filter = filter;
        this.order = order;
    }

    public List<T> find() {
        return box.internalFind(filter, order);
    }

    /** The one object found, or null for none; more than one is an error. */
    public T findUnique() {
        List<T> found = find();
        if (found.size() > 1) {
            throw new IllegalStateException("Query does not have a unique result (" + found.size() + " results)");
        }
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return box.internalCount(filter);
    }
}
