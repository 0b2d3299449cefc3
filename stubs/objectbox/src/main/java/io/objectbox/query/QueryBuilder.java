// Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1) on machines where its native library is not
// served (Arm Linux), used by the Maven profile objectbox-standin.
// Conditions are joined with AND. As in ObjectBox 2.x, strings compare case-insensitively, and objects
// without a value come first in an ascending order (last in a descending one).
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.Comparator;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Builds a predicate and comparator over rows keyed by property id, which Query passes to Box;
 * each equal adds one more ANDed predicate, and each order call adds a comparator that breaks ties
 * left by the earlier ones.
 */
public class QueryBuilder<T> {
    private final Box<T> box;
    private Predicate<Map<Integer, Object>> filter;
    private Comparator<Map<Integer, Object>> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return where(row -> row.get(property.id) instanceof Number
                && ((Number) row.get(property.id)).longValue() == value);
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        return where(row -> row.get(property.id) instanceof String
                && ((String) row.get(property.id)).equalsIgnoreCase(value));
    }

    public QueryBuilder<T> and() {
        return this;
    }

    public QueryBuilder<T> order(Property<T> property) {
        return orderBy(property, false);
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return orderBy(property, true);
    }

    /**
     * In this stub the builder can still be used after build, unlike ObjectBox, which closes the
     * builder there.
     */
    public Query<T> build() {
        return new Query<>(box, filter, order);
    }

    private QueryBuilder<T> where(Predicate<Map<Integer, Object>> condition) {
        filter = filter == null ? condition : filter.and(condition);
        return this;
    }

    private QueryBuilder<T> orderBy(Property<T> property, boolean descending) {
        Comparator<Map<Integer, Object>> byProperty = (row1, row2) -> {
            Object value1 = row1.get(property.id);
            Object value2 = row2.get(property.id);
            int compared = value1 == null || value2 == null
                    ? (value1 == null ? (value2 == null ? 0 : -1) : 1)
                    : compare(value1, value2);
            return descending ? -compared : compared;
        };
        order = order == null ? byProperty : order.thenComparing(byProperty);
        return this;
    }

    private static int compare(Object value1, Object value2) {
        if (value1 instanceof String) {
            return String.CASE_INSENSITIVE_ORDER.compare((String) value1, (String) value2);
        }
        if (value1 instanceof Float || value1 instanceof Double) {
            return Double.compare(((Number) value1).doubleValue(), ((Number) value2).doubleValue());
        }
        return Long.compare(((Number) value1).longValue(), ((Number) value2).longValue());
    }
}
