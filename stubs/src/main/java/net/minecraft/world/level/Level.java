// Stand-in for Minecraft's Level: a flat world (stone below y 64) with its changed blocks and its entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** playSound(except, x, y, z, sound, source, volume, pitch): nothing is played in the stand-in. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** addParticle: nothing is rendered in the stand-in. */
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** addFreshEntity: EntityJoinLevelEvent, then the entity is in the level unless cancelled. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** getEntitiesOfClass(class, box) */
    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) {
        List<T> out = new ArrayList<>();
        for (T e : entitiesOfClass(cls)) {
            // Only the entity's position is tested against the box, unlike Minecraft, which keeps
            // each entity whose bounding box intersects it, so an entity overlapping the box with
            // its position outside is missed here.
            if (box.contains(e.m_20185_(), e.m_20186_(), e.m_20189_())) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> entitiesOfClass(Class<T> cls) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (cls.isInstance(e) && !e.m_213877_()) out.add(cls.cast(e));
        }
        return out;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = changed.get(pos);
        if (s != null) return s;
        return (pos.m_123342_() < 64 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public void setBlock(BlockPos pos, BlockState state) {
        // The state is only recorded: no flags, neighbour updates or return value, unlike
        // Minecraft's setBlock.
        changed.put(pos, state);
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    /** Every entity ticks; the removed ones leave the level. */
    public void tick() {
        for (Entity e : List.copyOf(entities)) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }
}
