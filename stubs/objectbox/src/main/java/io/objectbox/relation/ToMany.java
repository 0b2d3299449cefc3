// Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1) on machines where its native library is not
// served (Arm Linux), used by the Maven profile objectbox-standin.
// A backlink list: the targets whose ToOne (relationInfo.targetIdProperty) points at the owning entity. It is
// loaded from the store on first use (empty for an owner not yet put); adds and removes are kept as pending
// changes, which applyChangesToDb, or a put of the owner, writes by setting or clearing each target's ToOne.
package io.objectbox.relation;

import io.objectbox.Box;
import io.objectbox.Cursor;
import io.objectbox.Property;
import io.objectbox.internal.IdGetter;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ToMany<TARGET> extends AbstractList<TARGET> {
    private final Object entity;
    private final RelationInfo<?, TARGET> relationInfo;
    private List<TARGET> entities;
    private final List<TARGET> added = new ArrayList<>();
    private final List<TARGET> removed = new ArrayList<>();

    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    private List<TARGET> entities() {
        if (entities == null) {
            long id = sourceId();
            if (id == 0) {
                entities = new ArrayList<>();
            } else {
                Box<TARGET> box = ToOne.storeOf(entity).boxFor(relationInfo.targetInfo.getEntityClass());
                @SuppressWarnings("unchecked")
                Property<TARGET> targetIdProperty = (Property<TARGET>) relationInfo.targetIdProperty;
                entities = box.query().equal(targetIdProperty, id).build().find();
            }
        }
        return entities;
    }

    @Override
    public TARGET get(int index) {
        return entities().get(index);
    }

    @Override
    public int size() {
        return entities().size();
    }

    @Override
    public void add(int index, TARGET object) {
        entities().add(index, object);
        modCount++;
        if (!removeSame(removed, object)) {
            added.add(object);
        }
    }

    @Override
    public TARGET remove(int index) {
        TARGET object = entities().remove(index);
        modCount++;
        if (!removeSame(added, object)) {
            removed.add(object);
        }
        return object;
    }

    /** Forgets the loaded list and the pending changes: the next use loads the list again. */
    public void reset() {
        entities = null;
        added.clear();
        removed.clear();
    }

    public void applyChangesToDb() {
        if (sourceId() == 0) {
            throw new IllegalStateException("The object with the ToMany was not yet persisted (no ID), "
                    + "use box.put() on it instead");
        }
        Box<TARGET> box = ToOne.storeOf(entity).boxFor(relationInfo.targetInfo.getEntityClass());
        List<TARGET> changed = takeChanges();
        if (!changed.isEmpty()) {
            box.put(changed);
        }
    }

    public boolean internalCheckApplyToDbRequired() {
        return !added.isEmpty() || !removed.isEmpty();
    }

    public void internalApplyToDb(Cursor<TARGET> targetCursor) {
        for (TARGET target : takeChanges()) {
            targetCursor.put(target);
        }
    }

    /** Points the added targets at the owner and the removed ones (still pointing at it) at none. */
    private List<TARGET> takeChanges() {
        List<TARGET> changed = new ArrayList<>();
        for (TARGET target : added) {
            ToOne<Object> toOne = relationInfo.backlinkToOneGetter.getToOne(target);
            toOne.setTarget(entity);
            changed.add(target);
        }
        long id = sourceId();
        for (TARGET target : removed) {
            ToOne<Object> toOne = relationInfo.backlinkToOneGetter.getToOne(target);
            if (toOne.getTargetId() == id) {
                toOne.setTarget(null);
            }
            changed.add(target);
        }
        added.clear();
        removed.clear();
        return changed;
    }

    @SuppressWarnings("unchecked")
    private long sourceId() {
        return ((IdGetter<Object>) relationInfo.sourceInfo.getIdGetter()).getId(entity);
    }

    private static boolean removeSame(List<?> list, Object object) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }
}
