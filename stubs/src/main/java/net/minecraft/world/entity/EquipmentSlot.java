// Stand-in for Minecraft's EquipmentSlot: the slot whose attribute modifiers the mod gives.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND
}
