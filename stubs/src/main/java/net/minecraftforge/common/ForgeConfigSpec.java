// Stand-in for net.minecraftforge.common.ForgeConfigSpec (Forge's typed, ranged settings kept in a TOML file, read and written by night-config).
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

/**
 * The set of settings one config file holds, in the order they were defined. {@link #load(Path)}
 * reads the file into the {@link ConfigValue}s, falling back to the default for every value that is
 * missing, of the wrong type or out of range, and writes the corrected file back.
 */
public class ForgeConfigSpec {
    private static final Logger LOGGER = LogManager.getLogger();

    /** Every value, in define order. */
    private final List<ConfigValue<?>> values;
    /** Value path (section names, then key) to value. */
    private final Map<List<String>, ConfigValue<?>> byPath;
    /** Every section path that holds values, e.g. [game_flow]. */
    private final Set<List<String>> sections;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        this.byPath = new LinkedHashMap<>();
        this.sections = new HashSet<>();
        for (ConfigValue<?> value : this.values) {
            byPath.put(value.path, value);
            for (int i = 1; i < value.path.size(); i++) {
                sections.add(value.path.subList(0, i));
            }
        }
    }

    /**
     * Host: loads this spec from {@code file}. A missing file is written with the defaults and
     * comments; an existing one is read, each value that is missing, of the wrong type or out of
     * range falls back to its default, entries the spec does not know are dropped, and the file is
     * written back (in define order, with the comments) when anything was corrected. Afterwards
     * {@link ConfigValue#get()} returns the loaded values. Calling it again re-reads the file.
     *
     * @throws IllegalStateException when the file is not valid TOML (as Forge, it is not replaced)
     */
    public void load(Path file) {
        Path absolute = file.toAbsolutePath();
        try {
            Path dir = absolute.getParent();
            if (dir != null) {
                Files.createDirectories(dir);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create the folder of config file " + absolute, e);
        }
        boolean existed = Files.exists(absolute);
        try (CommentedFileConfig config = CommentedFileConfig.builder(absolute, TomlFormat.instance())
                .sync()
                .preserveInsertionOrder()
                .charset(StandardCharsets.UTF_8)
                .writingMode(WritingMode.REPLACE)
                .onFileNotFound(FileNotFoundAction.READ_NOTHING)
                .build()) {
            if (existed) {
                try {
                    config.load();
                } catch (ParsingException e) {
                    throw new IllegalStateException("Config file " + absolute + " is not valid TOML: "
                            + e.getMessage(), e);
                }
            } else {
                LOGGER.info("Config file {} not found, writing the defaults", absolute);
            }

            boolean changed = !existed;
            if (existed) {
                changed |= hasUnknown(config, List.of(), absolute);
            }
            List<Object> loaded = new ArrayList<>(values.size());
            for (ConfigValue<?> value : values) {
                Object raw = lookup(config, value.path);
                Object accepted = value.accept(raw);
                if (accepted == null) {
                    accepted = value.defaultValue;
                    if (existed) {
                        changed = true;
                        LOGGER.warn("Config {}: {} is {}, which is {}; using the default {}", absolute,
                                String.join(".", value.path), raw == null ? "missing" : raw,
                                raw == null ? "not set" : "of the wrong type or out of range",
                                value.defaultValue);
                    }
                } else if (existed && !Objects.equals(config.getComment(value.path), value.fileComment())) {
                    changed = true;
                }
                loaded.add(accepted);
            }

            if (changed) {
                // Rebuild the file in define order so that restored keys sit in their own section
                // and place, each with its comment.
                config.clear();
                config.clearComments();
                for (int i = 0; i < values.size(); i++) {
                    ConfigValue<?> value = values.get(i);
                    config.set(value.path, loaded.get(i));
                    String comment = value.fileComment();
                    if (comment != null) {
                        config.setComment(value.path, comment);
                    }
                }
                config.save();
                if (existed) {
                    LOGGER.warn("Config file {} was corrected and written back", absolute);
                }
            }
            for (int i = 0; i < values.size(); i++) {
                values.get(i).set(loaded.get(i));
            }
        }
    }

    /**
     * Whether {@code config} (at {@code prefix}) holds an entry this spec does not define: an unknown
     * key, or anything standing where a section is expected. Each one is logged; rewriting the file
     * drops them.
     */
    private boolean hasUnknown(UnmodifiableConfig config, List<String> prefix, Path file) {
        boolean found = false;
        for (Map.Entry<String, Object> entry : config.valueMap().entrySet()) {
            List<String> path = new ArrayList<>(prefix);
            path.add(entry.getKey());
            if (byPath.containsKey(path)) {
                continue;
            }
            if (sections.contains(path) && entry.getValue() instanceof UnmodifiableConfig sub) {
                found |= hasUnknown(sub, path, file);
                continue;
            }
            LOGGER.warn("Config {}: removing unknown entry {}", file, String.join(".", path));
            found = true;
        }
        return found;
    }

    /** The entry at {@code path}, or null when it or one of its sections is missing or not a table. */
    private static Object lookup(UnmodifiableConfig config, List<String> path) {
        Object current = config;
        for (String key : path) {
            if (!(current instanceof UnmodifiableConfig table)) {
                return null;
            }
            current = table.valueMap().get(key);
        }
        return current;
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
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("Section name must not be empty");
            }
            currentPath.add(name);
            return this;
        }

        /** Closes the section opened last. */
        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /** Sets the comment written above the next defined key. */
        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        /** An int setting in {@code [min, max]}. */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checkRange(path, defaultValue, min, max);
            return add(new IntValue(pathOf(path), takeComment(), defaultValue, min, max));
        }

        /** A double setting in {@code [min, max]}. */
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            checkRange(path, defaultValue, min, max);
            return add(new DoubleValue(pathOf(path), takeComment(), defaultValue, min, max));
        }

        /** A boolean setting. */
        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(pathOf(path), takeComment(), defaultValue));
        }

        /** The spec of every value defined so far. Every push must have been popped. */
        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Unclosed section " + String.join(".", currentPath)
                        + ": every push() needs a pop() before build()");
            }
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            for (ConfigValue<?> value : values) {
                if (spec.sections.contains(value.path)) {
                    throw new IllegalStateException("Key " + String.join(".", value.path)
                            + " is also used as a section name");
                }
            }
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> existing : values) {
                if (existing.path.equals(value.path)) {
                    throw new IllegalArgumentException("Key " + String.join(".", value.path)
                            + " is defined twice");
                }
            }
            values.add(value);
            return value;
        }

        private List<String> pathOf(String key) {
            if (key == null || key.isEmpty()) {
                throw new IllegalArgumentException("Key must not be empty");
            }
            List<String> path = new ArrayList<>(currentPath);
            path.add(key);
            return Collections.unmodifiableList(path);
        }

        private String takeComment() {
            String comment = pendingComment;
            pendingComment = null;
            return comment;
        }

        private void checkRange(String key, double defaultValue, double min, double max) {
            if (!(min <= max) || !(defaultValue >= min && defaultValue <= max)) {
                throw new IllegalArgumentException("Key " + key + ": default " + defaultValue
                        + " is not in the range " + min + " ~ " + max);
            }
        }
    }

    /**
     * One setting. {@link #get()} returns the value loaded from the file, or the default before the
     * file has been loaded.
     */
    public abstract static class ConfigValue<T> {
        final List<String> path;
        private final String comment;
        final T defaultValue;
        private volatile T value;

        private ConfigValue(List<String> path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /** The loaded value (the default until the file is loaded). */
        public T get() {
            return value;
        }

        /** The value {@code raw} read from the file stands for, or null when it is not acceptable. */
        abstract T accept(Object raw);

        /** The range line added under the comment, or null. */
        String rangeText() {
            return null;
        }

        /** The comment written above the key: the defined comment, then the range. */
        final String fileComment() {
            String range = rangeText();
            if (range == null) {
                return comment;
            }
            return comment == null ? range : comment + "\n" + range;
        }

        @SuppressWarnings("unchecked")
        private void set(Object loaded) {
            value = (T) loaded;
        }
    }

    /** An int setting with a range; TOML integers read as Long are accepted when in range. */
    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        private IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer accept(Object raw) {
            if (raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte) {
                long v = ((Number) raw).longValue();
                if (v >= min && v <= max) {
                    return (int) v;
                }
            }
            return null;
        }

        @Override
        String rangeText() {
            return "Range: " + min + " ~ " + max;
        }
    }

    /** A double setting with a range; an integer in the file (5) is accepted as 5.0. */
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        private DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double accept(Object raw) {
            if (raw instanceof Number number) {
                double v = number.doubleValue();
                if (v >= min && v <= max) {
                    return v;
                }
            }
            return null;
        }

        @Override
        String rangeText() {
            return "Range: " + min + " ~ " + max;
        }
    }

    /** A true/false setting; only a TOML boolean is accepted. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        private BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }

        @Override
        Boolean accept(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }
}
