// Stand-in for Minecraft's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

/**
 * Holds no block properties, unlike Minecraft's states.
 */
public class BlockState {
    private final Block block;
    private final boolean air;
    private final boolean replaceable;

    public BlockState(Block block, boolean air, boolean replaceable) {
        this.block = block;
        this.air = air;
        this.replaceable = replaceable;
    }

    /** is(block) */
    public boolean m_60713_(Block b) {
        return block == b;
    }

    /** isAir */
    public boolean m_60795_() {
        return air;
    }

    /** canBeReplaced */
    public boolean m_247087_() {
        return replaceable;
    }
}
