// Stand-in for Minecraft's ItemEntity: a stack dropped in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        this.stack = stack;
        // Starts still; Minecraft's item entity gets a small random starting push.
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return stack;
    }

    @Override
    public String toString() {
        return super.toString() + " (" + stack + ")";
    }
}
