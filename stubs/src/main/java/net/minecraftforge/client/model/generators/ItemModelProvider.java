// Stand-in for net.minecraftforge.client.model.generators.ItemModelProvider (host API): writes a mod's item model files.
package net.minecraftforge.client.model.generators;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ItemModelProvider implements DataProvider {
    private final PackOutput output;
    private final String modid;
    private final ExistingFileHelper existingFileHelper;
    private final Map<ResourceLocation, ItemModelBuilder> builders = new LinkedHashMap<>();

    protected ItemModelProvider(PackOutput output, String modid, ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.modid = modid;
        this.existingFileHelper = existingFileHelper;
    }

    /** The mod adds its models here, through {@link #getBuilder}. */
    protected abstract void registerModels();

    /**
     * The builder for item model {@code name}, i.e. {@code <modid>:item/<name>}; the same name gives the same builder.
     * A name that is not a valid resource location path throws IllegalArgumentException.
     */
    public ItemModelBuilder getBuilder(String name) {
        return builders.computeIfAbsent(new ResourceLocation(modid, "item/" + name), n -> new ItemModelBuilder());
    }

    /** Collects the models and writes each to assets/<modid>/models/item/<name>.json under the output folder. */
    @Override
    public void run() throws IOException {
        builders.clear();
        registerModels();
        Path assets = output.getOutputFolder().resolve("assets");
        for (Map.Entry<ResourceLocation, ItemModelBuilder> e : builders.entrySet()) {
            ResourceLocation id = e.getKey();
            Path file = assets.resolve(id.getNamespace()).resolve("models").resolve(id.getPath() + ".json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, e.getValue().toJson(), StandardCharsets.UTF_8);
        }
    }
}
