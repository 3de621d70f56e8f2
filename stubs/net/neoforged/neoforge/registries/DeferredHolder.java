// Stand-in for NeoForge's DeferredHolder: a registry entry by id, bound to its value when RegisterEvent runs.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    /** The value; throws while not yet registered. */
    @Override
    public T get() {
        // The value comes only from bind here, so a holder from create alone always throws;
        // NeoForge's looks its id up in the registry instead.
        if (value == null) throw new IllegalStateException("Registry entry not present: " + key.location());
        return value;
    }

    @Override
    public T value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @SuppressWarnings("unchecked")
    void bind(R registered) {
        value = (T) registered;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeferredHolder<?, ?> h && h.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key.location() + "}";
    }
}
