// Stand-in for net.minecraftforge.fml.ModLoadingContext (where a mod registers its config files while it is constructed).
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** The loading context of the mod; this process loads one mod, so there is one context. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    /** Registered configs, in registration order. */
    private final List<ModConfig> configs = new ArrayList<>();

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * Registers {@code spec} to be kept in {@code config/<fileName>}. Registering the same spec under
     * the same file name again (the mod constructed once more in this process) keeps the one entry;
     * another spec under a file name already taken is refused.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, fileName);
        for (int i = 0; i < configs.size(); i++) {
            ModConfig existing = configs.get(i);
            if (existing.getFileName().equals(fileName)) {
                if (existing.getSpec() != spec) {
                    throw new IllegalStateException("Config file " + fileName + " is already registered");
                }
                configs.set(i, config);
                return;
            }
        }
        configs.add(config);
    }

    /** Host: the registered configs, in registration order. */
    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }

    /**
     * Host: loads every registered config from {@code configDir/<file name>} (see
     * {@link ForgeConfigSpec#load(Path)}); calling it again re-reads the files.
     */
    public void loadConfigs(Path configDir) {
        for (ModConfig config : configs) {
            config.getSpec().load(configDir.resolve(config.getFileName()));
        }
    }
}
