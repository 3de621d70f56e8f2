// Stand-in for Minecraft's net.minecraft.core.Registry: ids to values, both ways.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    ResourceLocation getKey(T value);

    T getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Holder<T> wrapAsHolder(T value);

    Holder.Reference<T> getOrThrow(ResourceKey<T> key);

    Set<ResourceLocation> keySet();

    /** Host side: adds an entry. */
    Holder.Reference<T> add(ResourceLocation id, T value);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.add(id, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.add(id, value);
    }
}
