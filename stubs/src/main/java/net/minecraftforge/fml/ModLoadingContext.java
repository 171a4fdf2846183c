// Stand-in for net.minecraftforge.fml.ModLoadingContext (where a mod registers its config files while it is constructed).
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Registers spec to be kept in config/fileName. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
    }

    /** Host: loads every registered config from configDir; calling it again re-reads the files. */
    public void loadConfigs(Path configDir) {
        for (ModConfig config : configs) {
            config.getSpec().load(configDir.resolve(config.getFileName()));
        }
    }
}
