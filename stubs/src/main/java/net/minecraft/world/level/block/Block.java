// Stand-in for Minecraft's Block: a named block with its one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final BlockState state;

    public Block(String name, boolean air, boolean replaceable) {
        this.name = name;
        this.state = new BlockState(this, air, replaceable);
    }

    public BlockState defaultBlockState() {
        return state;
    }

    @Override
    public String toString() {
        return name;
    }
}
