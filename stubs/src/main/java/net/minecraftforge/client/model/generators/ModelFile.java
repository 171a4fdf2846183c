// Stand-in for net.minecraftforge.client.model.generators.ModelFile (host API): a model referred to by location.
package net.minecraftforge.client.model.generators;

import net.minecraft.resources.ResourceLocation;

public abstract class ModelFile {
    private final ResourceLocation location;

    protected ModelFile(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    /** A model that is not looked up: the location is taken as given ("item/generated" means minecraft:item/generated). */
    public static class UncheckedModelFile extends ModelFile {
        public UncheckedModelFile(String location) {
            super(new ResourceLocation(location));
        }
    }
}
