// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: an entity's values shared with clients.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public final class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Map<Integer, Object> values;

    private SynchedEntityData(Map<Integer, Object> values) {
        this.values = values;
    }

    /** Ids follow on from the nearest superclass that defined any, so a subclass never reuses a parent's id. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
            if (NEXT_ID.containsKey(c)) {
                id = NEXT_ID.get(c);
                break;
            }
        }
        id = Math.max(id, NEXT_ID.getOrDefault(owner, 0));
        // Ids have no upper bound here, unlike Minecraft, which throws once a class defines more
        // than 254.
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Undefined entity data " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Undefined entity data " + key.id());
        values.put(key.id(), value);
    }

    public static final class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        /**
         * The entity is ignored, so set never notifies it, unlike Minecraft, which calls its
         * onSyncedDataUpdated on a change.
         */
        public Builder(Object entity) {
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate entity data " + key.id());
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
