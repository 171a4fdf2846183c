// Stand-in for Minecraft's Blocks: the blocks of the flat stand-in world and those the mod checks for.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block AIR = new Block("air", true, true);
    public static final Block STONE = new Block("stone", false, false);
    /** LAVA */
    public static final Block f_49991_ = new Block("lava", false, true);
    /** WATER */
    public static final Block f_49990_ = new Block("water", false, true);
    /** CACTUS */
    public static final Block f_50128_ = new Block("cactus", false, false);
    /** FIRE */
    public static final Block f_50083_ = new Block("fire", false, true);
}
