// Stand-in for Minecraft's Projectile: an owner, flight by velocity with a little gravity, and hits.
package net.minecraft.world.entity.projectile;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public class Projectile extends Entity {
    private Entity owner;
    private final Set<Entity> alreadyHit = new HashSet<>();

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** getOwner */
    public Entity m_19749_() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** shootFromRotation(shooter, xRot, yRot, roll, velocity, inaccuracy) */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rx = Math.toRadians(xRot);
        double ry = Math.toRadians(yRot);
        Vec3 dir = new Vec3(-Math.sin(ry) * Math.cos(rx), -Math.sin(Math.toRadians(xRot + roll)), Math.cos(ry) * Math.cos(rx));
        double spread = 0.0075D * inaccuracy;
        dir = new Vec3(dir.f_82479_ + f_19796_.m_188583_() * spread, dir.f_82480_ + f_19796_.m_188583_() * spread,
                dir.f_82481_ + f_19796_.m_188583_() * spread);
        // Minecraft also adds the shooter's own motion here (its vertical part only when
        // airborne); this stub adds none.
        setDeltaMovement(dir.scale(velocity / dir.length()));
    }

    /** Moves along the velocity in half-block steps; a living entity within a block, or a solid block, is hit. */
    @Override
    public void m_8119_() {
        Vec3 from = m_20182_();
        Vec3 d = getDeltaMovement();
        int steps = Math.max(1, (int) Math.ceil(d.length() / 0.5D));
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.m_82520_(d.f_82479_ * i / steps, d.f_82480_ * i / steps, d.f_82481_ * i / steps);
            for (LivingEntity e : level.entitiesOfClass(LivingEntity.class)) {
                // The owner is never hit here; Minecraft lets a projectile hit its owner once it
                // has flown clear of it.
                if (e == owner || !e.m_6084_() || alreadyHit.contains(e) || !near(e, p)) continue;
                alreadyHit.add(e);
                setPos(p.f_82479_, p.f_82480_, p.f_82481_);
                hit(new EntityHitResult(e));
                if (m_213877_()) return;
            }
            BlockPos bp = BlockPos.containing(p.f_82479_, p.f_82480_, p.f_82481_);
            // Any block but air stops the flight, water included; Minecraft's thrown projectiles
            // pass through water, slowed to 0.8 of their speed each tick.
            if (!level.m_8055_(bp).m_60795_()) {
                setPos(p.f_82479_, p.f_82480_, p.f_82481_);
                hit(new BlockHitResult(p));
                return;
            }
        }
        setPos(from.f_82479_ + d.f_82479_, from.f_82480_ + d.f_82480_, from.f_82481_ + d.f_82481_);
        setDeltaMovement(new Vec3(d.f_82479_ * 0.99D, d.f_82480_ * 0.99D - 0.03D, d.f_82481_ * 0.99D));
    }

    /** Within a block of the entity's upright body (1.8 blocks tall). */
    private static boolean near(Entity e, Vec3 p) {
        double cy = Math.max(e.m_20186_(), Math.min(e.m_20186_() + 1.8D, p.f_82480_));
        double dx = p.f_82479_ - e.m_20185_();
        double dy = p.f_82480_ - cy;
        double dz = p.f_82481_ - e.m_20189_();
        return dx * dx + dy * dy + dz * dz <= 1.0D;
    }

    private void hit(HitResult result) {
        if (MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, result))) return;
        m_6532_(result);
    }

    /** onHit */
    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult e) m_5790_(e);
        else m_8060_((BlockHitResult) result);
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult result) {
    }

    /** onHitBlock */
    protected void m_8060_(BlockHitResult result) {
    }
}
