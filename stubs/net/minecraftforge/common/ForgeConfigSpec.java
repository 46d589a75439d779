// Stand-in for Forge 47's ForgeConfigSpec: options with defaults, ranges and list validators.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.Config;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Takes each value from the loaded file, or its default when there is no file. */
    public void acceptConfig(Config data) {
        // Corrections stay in memory; Forge also corrects the parsed file itself and saves it
        // back.
        for (ConfigValue<?> v : values) v.load(data == null ? null : data.get(v.path));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments only annotate the file that Forge writes; nothing here writes one. */
        public Builder comment(String comment) { return this; }

        /** A number out of range is clamped into it; anything else gives the default. */
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue,
                    raw -> raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue,
                    raw -> raw instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : null));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, raw -> raw instanceof Boolean b ? b : null));
        }

        /** Entries that the validator refuses are dropped. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                       Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, defaultValue,
                    raw -> raw instanceof List<?> l ? (List<? extends T>) l.stream().filter(elementValidator).toList() : null));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        private final T defaultValue;
        private final Function<Object, T> correct;
        private T value;

        ConfigValue(String path, T defaultValue, Function<Object, T> correct) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.correct = correct;
            this.value = defaultValue;
        }

        void load(Object raw) {
            T corrected = correct.apply(raw);
            value = corrected != null ? corrected : defaultValue;
        }

        @Override
        public T get() { return value; }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, Double defaultValue, Function<Object, Double> correct) { super(path, defaultValue, correct); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer defaultValue, Function<Object, Integer> correct) { super(path, defaultValue, correct); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean defaultValue, Function<Object, Boolean> correct) { super(path, defaultValue, correct); }
    }
}
