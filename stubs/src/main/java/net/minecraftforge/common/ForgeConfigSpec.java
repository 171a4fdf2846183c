// Stand-in for net.minecraftforge.common.ForgeConfigSpec (Forge's typed, ranged settings kept in a TOML file, read and written by night-config).
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The settings one config file holds, in define order. {@link #load(Path)} reads the file into the
 * {@link ConfigValue}s; a value that is missing, of the wrong type or out of range falls back to its
 * default, and the corrected file is written back.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Host: a missing file is written with the defaults and comments; an existing one is read (again). */
    public void load(Path file) {
        boolean existed = Files.exists(file);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().charset(StandardCharsets.UTF_8).writingMode(WritingMode.REPLACE).build()) {
            if (existed) config.load();
            boolean changed = !existed;
            for (ConfigValue<?> value : values) {
                Object raw = config.get(value.path);
                changed |= !value.load(raw);
            }
            if (changed) {
                // Written in define order, each key under its section with its comment.
                config.clear();
                config.clearComments();
                for (ConfigValue<?> value : values) {
                    config.set(value.path, value.get());
                    config.setComment(value.path, value.fileComment());
                }
                config.save();
            }
        }
    }

    /** Collects the values of one spec, in define order, under the sections pushed around them. */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;

        /** Runs {@code consumer} against this builder and pairs its result with the built spec. */
        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, build());
        }

        /** Opens the section {@code name} (a TOML table); the following keys sit inside it. */
        public Builder push(String name) {
            currentPath.add(name);
            return this;
        }

        /** Closes the section opened last. */
        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /** Sets the comment written above the next defined key. */
        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(this, key, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(this, key, defaultValue, min, max));
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(this, key, defaultValue));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            pendingComment = null;
            return value;
        }
    }

    /** One setting: {@link #get()} returns the loaded value, or the default before loading. */
    public abstract static class ConfigValue<T> {
        final List<String> path;
        private final String comment;
        private final T defaultValue;
        private T value;

        private ConfigValue(Builder builder, String key, T defaultValue) {
            List<String> p = new ArrayList<>(builder.currentPath);
            p.add(key);
            this.path = List.copyOf(p);
            this.comment = builder.pendingComment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        /** The value raw stands for, or null when it is missing, of the wrong type or out of range. */
        abstract T accept(Object raw);

        /** Takes raw, or the default when it is not acceptable (then false). */
        boolean load(Object raw) {
            T accepted = accept(raw);
            value = accepted != null ? accepted : defaultValue;
            return accepted != null;
        }

        String rangeText() {
            return null;
        }

        /** The comment written above the key: the defined comment, then the range. */
        final String fileComment() {
            String range = rangeText();
            if (range == null) return comment;
            return comment == null ? range : comment + "\n" + range;
        }
    }

    /** An int setting in [min, max]; TOML integers read as Long are accepted when in range. */
    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        private IntValue(Builder builder, String key, int defaultValue, int min, int max) {
            super(builder, key, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer accept(Object raw) {
            if (raw instanceof Integer || raw instanceof Long) {
                long v = ((Number) raw).longValue();
                if (v >= min && v <= max) return (int) v;
            }
            return null;
        }

        @Override
        String rangeText() {
            return "Range: " + min + " ~ " + max;
        }
    }

    /** A double setting in [min, max]; an integer in the file (5) is accepted as 5.0. */
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        private DoubleValue(Builder builder, String key, double defaultValue, double min, double max) {
            super(builder, key, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double accept(Object raw) {
            if (raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max) return n.doubleValue();
            return null;
        }

        @Override
        String rangeText() {
            return "Range: " + min + " ~ " + max;
        }
    }

    /** A true/false setting; only a TOML boolean is accepted. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        private BooleanValue(Builder builder, String key, boolean defaultValue) {
            super(builder, key, defaultValue);
        }

        @Override
        Boolean accept(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }
}
