// Stand-in for Minecraft's net.minecraft.core.MappedRegistry: a registry kept in insertion-ordered maps.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    @Override
    public T getValue(ResourceLocation id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }

    @Override
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        Holder.Reference<T> ref = byId.get(key.location());
        if (ref == null) throw new IllegalStateException("Missing key in " + this.key.location() + ": " + key.location());
        return ref;
    }

    @Override
    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    @Override
    public Holder.Reference<T> add(ResourceLocation id, T value) {
        // Only duplicate ids are refused here. Minecraft's registry also rejects a value that is
        // already registered, and it throws once it is frozen. This stub has no freezing, and a
        // repeated value just replaces its entry in byValue.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id in " + key.location() + ": " + id);
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return ref;
    }
}
