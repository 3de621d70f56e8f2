// Stand-in for NeoForge's AttachmentType: a kind of data attached to an entity, with its default value.
package net.neoforged.neoforge.attachment;

import java.util.Objects;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;

    private AttachmentType(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    /** Host: a fresh default value for a holder that has none yet. */
    public T createDefault() {
        return defaultValue.get();
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = Objects.requireNonNull(defaultValue);
        }

        /** Nothing is saved here, so the codec is only checked. */
        public Builder<T> serialize(Codec<T> codec) {
            // NeoForge keeps this codec and saves the value with its holder's data.
            Objects.requireNonNull(codec);
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue);
        }
    }
}
