// Stand-in for a Forge registry: ids to entries and back.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final BiConsumer<T, ResourceLocation> naming;

    public ForgeRegistry(BiConsumer<T, ResourceLocation> naming) {
        this.naming = naming;
    }

    public void put(ResourceLocation id, T value) {
        if (entries.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        entries.put(id, value);
        naming.accept(value, id);
    }

    /**
     * Unknown ids give null; Forge's item and entity-type registries give their default entry
     * instead.
     */
    public T getValue(ResourceLocation id) {
        return entries.get(id);
    }

    public Set<ResourceLocation> getKeys() {
        return entries.keySet();
    }
}
