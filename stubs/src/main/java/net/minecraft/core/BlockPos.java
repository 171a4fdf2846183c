// Stand-in for Minecraft's BlockPos (with Vec3i's accessors): an integer block position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    /** getX */
    public int m_123341_() {
        return x;
    }

    /** getY */
    public int m_123342_() {
        return y;
    }

    /** getZ */
    public int m_123343_() {
        return z;
    }

    /** toShortString */
    public String m_123344_() {
        return x + ", " + y + ", " + z;
    }

    /** below */
    public BlockPos m_7495_() {
        return new BlockPos(x, y - 1, z);
    }

    /** above */
    public BlockPos m_7494_() {
        return new BlockPos(x, y + 1, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
