/*
 * Generates item model files during data generation, each reusing a vanilla texture instead of
 * shipping its own. registerModels calls one of three private helpers per item; each gets a
 * builder keyed by the item name from the base class, sets a vanilla parent model and fills
 * texture layers parsed as ResourceLocations.
 */
package cn.lanvovik.gost_economy_mod_1787348268.data;

import cn.lanvovik.gost_economy_mod_1787348268.GostEconomyMod;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.model.generators.ItemModelBuilder;
import net.minecraftforge.client.model.generators.ItemModelProvider;
import net.minecraftforge.client.model.generators.ModelFile;
import net.minecraftforge.common.data.ExistingFileHelper;

public class ModItemModelProvider extends ItemModelProvider {
    public ModItemModelProvider(PackOutput output, ExistingFileHelper existingFileHelper) {
        // Builders are created under the mod's own namespace, so "reaper" becomes this mod's item
        // model while the textures keep their explicit minecraft: prefix.
        super(output, GostEconomyMod.MOD_ID, existingFileHelper);
    }

    @Override
    protected void registerModels() {
        simpleItem("teleport_pearl", "minecraft:item/ender_pearl");
        simpleItem("stinky_steak", "minecraft:item/rotten_flesh");
        handheldItem("reaper", "minecraft:item/netherite_sword");
        simpleItem("holy_redemption", "minecraft:item/totem_of_undying");
        simpleItem("second_chance", "minecraft:item/totem_of_undying");
        simpleItem("ice_ball", "minecraft:item/snowball");
        simpleItem("soul_control", "minecraft:item/clock_00");
        simpleItem("soul_detector", "minecraft:item/compass_00");
        // Potion-style items put potion_overlay in layer1 on top of the bottle texture, so both
        // layers render together.
        layeredItem("adrenaline", "minecraft:item/splash_potion", "minecraft:item/potion_overlay");
        layeredItem("rage_potion", "minecraft:item/splash_potion", "minecraft:item/potion_overlay");
        layeredItem("levitation_potion", "minecraft:item/lingering_potion", "minecraft:item/potion_overlay");
        simpleItem("dash_spear", "minecraft:item/trident");
    }

    private ItemModelBuilder simpleItem(String name, String texture) {
        // UncheckedModelFile skips the ExistingFileHelper lookup, so the parent path is written as
        // given without being verified.
        return getBuilder(name).parent(new ModelFile.UncheckedModelFile("item/generated"))
                .texture("layer0", new ResourceLocation(texture));
    }

    private ItemModelBuilder layeredItem(String name, String layer0, String layer1) {
        return getBuilder(name).parent(new ModelFile.UncheckedModelFile("item/generated"))
                .texture("layer0", new ResourceLocation(layer0))
                .texture("layer1", new ResourceLocation(layer1));
    }

    private ItemModelBuilder handheldItem(String name, String texture) {
        // item/handheld is used only for reaper, which is why it alone has its own helper.
        return getBuilder(name).parent(new ModelFile.UncheckedModelFile("item/handheld"))
                .texture("layer0", new ResourceLocation(texture));
    }

}
