// Stand-in for NeoForge's ModConfigSpec, which can't be fetched here; reading the toml files stays out.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModConfigSpec {
    /** Each value by its dotted path. */
    public final Map<String, ConfigValue<?>> values;
    /** The translation key of each value and section, by its dotted path. */
    public final Map<String, String> translations;

    private ModConfigSpec(Builder builder) {
        values = builder.values;
        translations = builder.translations;
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Map<String, String> translations = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();
        private String comment;
        private String translation;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder translation(String key) {
            translation = key;
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            take(String.join(".", path));
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(this);
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            value.comment = comment;
            var key = path.isEmpty() ? name : String.join(".", path) + "." + name;
            values.put(key, value);
            take(key);
            return value;
        }

        private void take(String key) {
            if (translation != null) {
                translations.put(key, translation);
            }
            comment = null;
            translation = null;
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private T value;
        public String comment;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * This gives the default until set, with no file loaded, whereas NeoForge's get throws
         * before the config is loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        public final double min;
        public final double max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }
    }
}
