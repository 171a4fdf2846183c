package cn.lanvovik.gost_economy_mod_1787348268.core;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.AABB;

/**
 * Keeps mobs out of the arena's bounding cuboid: existing monsters and
 * creatures can be cleared, and spawn positions can be checked against the
 * active arena.
 */
public final class EntityControl {

    private EntityControl() {}

    /** Remove monster and creature mobs inside the region's cuboid. */
    public static void clearMobs(MinecraftServer server, RegionManager.Region region) {
        if (region == null) return;

        // The box includes the max blocks; only the region's own dimension is searched.
        AABB box = new AABB(region.minX(), region.minY(), region.minZ(),
                region.maxX() + 1, region.maxY() + 1, region.maxZ() + 1);
        // Only levels whose id string equals region.world are searched.
        for (ServerLevel level : server.m_129785_()) {
            if (!level.m_46472_().m_135782_().toString().equals(region.world)) continue;
            for (Entity e : level.m_45976_(Mob.class, box)) {
                MobCategory cat = e.m_6095_().m_20674_();
                // Only MONSTER and CREATURE mobs are removed. Mobs of every other category stay.
                if (cat == MobCategory.MONSTER || cat == MobCategory.CREATURE) {
                    e.m_146870_();
                }
            }
        }
    }

    /**
     * Returns true when the position lies inside the active arena region of
     * the given level.
     */
    public static boolean shouldBlockSpawn(ServerLevel level, double x, double y, double z) {
        // Without an active arena, no spawn is ever blocked.
        RegionManager.Region active = RegionManager.activeRegionObject();
        if (active == null) return false;
        if (!active.world.equals(level.m_46472_().m_135782_().toString())) return false;

        // Flooring maps negative coordinates to the correct block: -0.5 gives -1, while a plain
        // cast would give 0.
        return active.contains(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)));
    }
}
