// Stand-in for ObjectBox (io.objectbox:objectbox-java 2.9.1) on machines where its native library is not
// served (Arm Linux), used by the Maven profile objectbox-standin.
// The target is loaded on demand through the store of the owning entity (its field __boxStore, set when the
// entity is put or read) and kept until the target id changes.
package io.objectbox.relation;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.internal.IdGetter;

import java.lang.reflect.Field;

public class ToOne<TARGET> {
    private final Object entity;
    private final RelationInfo<?, TARGET> relationInfo;
    /** The target object for targetId, or a new target not yet put (targetId 0); null when not loaded. */
    private TARGET target;
    private long targetId;

    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    public TARGET getTarget() {
        long id = getTargetId();
        if (target == null && id != 0) {
            target = storeOf(entity).boxFor(relationInfo.targetInfo.getEntityClass()).get(id);
        }
        return target;
    }

    public void setTarget(TARGET target) {
        this.target = target;
        targetId = target == null ? 0 : idOf(target);
    }

    public void setTargetId(long targetId) {
        if (targetId != this.targetId) {
            target = null;
        }
        this.targetId = targetId;
    }

    /** The target id, also of a target set while new and put since. */
    public long getTargetId() {
        if (targetId == 0 && target != null) {
            targetId = idOf(target);
        }
        return targetId;
    }

    /** Whether the target is new and is to be put before the entity. */
    public boolean internalRequiresPutTarget() {
        return target != null && getTargetId() == 0;
    }

    public void internalPutTarget(Cursor<TARGET> targetCursor) {
        targetId = targetCursor.put(target);
    }

    @SuppressWarnings("unchecked")
    private long idOf(TARGET object) {
        return ((IdGetter<TARGET>) relationInfo.targetInfo.getIdGetter()).getId(object);
    }

    /** The store an entity was put into or read from. */
    static BoxStore storeOf(Object entity) {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("__boxStore");
                field.setAccessible(true);
                BoxStore store = (BoxStore) field.get(entity);
                if (store == null) {
                    break;
                }
                return store;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("Cannot resolve a relation of a " + entity.getClass().getSimpleName()
                + " that was neither put nor read (no __boxStore)");
    }
}
