// Stand-in for NeoForge's net.neoforged.neoforge.common.ModConfigSpec: defined values with defaults and ranges (comments are not kept).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
    }

    /** Every defined value, in definition order (what a config screen lists). */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String... lines) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, new Range<>(min, max)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, new Range<>(min, max)));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> v : values) {
                if (v.getPath().equals(value.getPath())) throw new IllegalArgumentException("Config value " + value.getPath() + " is defined twice");
            }
            values.add(value);
            return value;
        }
    }

    /** Inclusive bounds of a value. */
    public static class Range<V extends Comparable<? super V>> {
        private final V min;
        private final V max;

        Range(V min, V max) {
            if (min.compareTo(max) > 0) throw new IllegalArgumentException("Range min " + min + " is above max " + max);
            this.min = min;
            this.max = max;
        }

        public boolean test(V value) {
            return value.compareTo(min) >= 0 && value.compareTo(max) <= 0;
        }

        /** Host: the nearest value inside the range. */
        public V clamp(V value) {
            if (value.compareTo(min) < 0) return min;
            if (value.compareTo(max) > 0) return max;
            return value;
        }
    }

    public static class ConfigValue<T extends Comparable<? super T>> implements Supplier<T> {
        private final List<String> path;
        private final Range<T> range;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, Range<T> range, T defaultValue) {
            if (range != null && !range.test(defaultValue)) throw new IllegalArgumentException("Default of " + path + " is outside its range");
            this.path = List.copyOf(Arrays.asList(path.split("\\.")));
            this.range = range;
            this.defaultValue = Objects.requireNonNull(defaultValue);
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        /**
         * Gives the default from construction on in this stub; NeoForge's ConfigValue.get throws
         * IllegalStateException until its config is loaded.
         */
        @Override
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Sets the value, brought inside the value's range. */
        public void set(T newValue) {
            value = range == null ? Objects.requireNonNull(newValue) : range.clamp(newValue);
        }

        @Override
        public String toString() {
            return String.join(".", path) + "=" + value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(String path, int defaultValue, Range<Integer> range) {
            super(path, range, defaultValue);
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(String path, double defaultValue, Range<Double> range) {
            super(path, range, defaultValue);
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(String path, boolean defaultValue) {
            super(path, null, defaultValue);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }
}
