// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the registries a world can look up by key.
package net.minecraft.core;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> data;

    public RegistryAccess(Map<ResourceKey<?>, Registry<?>> data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> found = data.get(key);
        if (found == null) found = BuiltInRegistries.REGISTRY.getValue(key.location());
        if (found == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<T>) found;
    }
}
