// Stand-in for Minecraft's UseOnContext (a right click on a block with an item).
package net.minecraft.world.item.context;

public class UseOnContext {
}
