// Stand-in for Forge's MobSpawnEvent and its FinalizeSpawn, fired before a mob spawned from the console joins.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class MobSpawnEvent extends LivingEvent {
    private final Level level;
    private final double x;
    private final double y;
    private final double z;

    public MobSpawnEvent(Mob mob, Level level, double x, double y, double z) {
        super(mob);
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Level getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * Forge marks FinalizeSpawn cancelable, which skips only finalizeSpawn; here setCanceled
     * throws, so only setSpawnCancelled applies.
     */
    public static class FinalizeSpawn extends MobSpawnEvent {
        private boolean spawnCancelled;

        public FinalizeSpawn(Mob mob, Level level, double x, double y, double z) {
            super(mob, level, x, y, z);
        }

        public void setSpawnCancelled(boolean cancel) {
            spawnCancelled = cancel;
        }

        public boolean isSpawnCancelled() {
            return spawnCancelled;
        }
    }
}
