// Stand-in for Minecraft's Entity: id, level, position, rotation, velocity, removal and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private final CompoundTag persistentData = new CompoundTag();
    /** random */
    public final RandomSource f_19796_ = new RandomSource();
    /** hurtMarked: the velocity is to be sent to the client */
    public boolean f_19864_;
    public float fallDistance;
    /** invulnerableTime: set to 20 by a hit that deals damage, counts down each tick */
    public int f_19802_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** getBlockX */
    public int m_146903_() {
        return (int) Math.floor(x);
    }

    /** getBlockY */
    public int m_146904_() {
        return (int) Math.floor(y);
    }

    /** getBlockZ */
    public int m_146907_() {
        return (int) Math.floor(z);
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** getLookAngle: the unit vector of the rotations */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(-yRot);
        double pitch = Math.toRadians(-xRot);
        double c = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * c, Math.sin(pitch), Math.cos(yaw) * c);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        deltaMovement = v;
    }

    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double dx, double dy, double dz) {
        deltaMovement = new Vec3(dx, dy, dz);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** teleportTo(x, y, z) */
    public void m_6021_(double x, double y, double z) {
        setPos(x, y, z);
    }

    /** distanceToSqr(entity) */
    public double m_20280_(Entity e) {
        double dx = x - e.x;
        double dy = y - e.y;
        double dz = z - e.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** discard */
    public void m_146870_() {
        removed = true;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** isSprinting */
    public boolean m_20142_() {
        return sprinting;
    }

    /** setSprinting */
    public void m_6858_(boolean sprint) {
        sprinting = sprint;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    /** isSleeping */
    public boolean m_5803_() {
        return false;
    }

    /** resetFallDistance */
    public void m_183634_() {
        fallDistance = 0;
    }

    /** tick: moves by the velocity, which ground friction slows. */
    public void m_8119_() {
        if (deltaMovement.length() < 1.0E-3) return;
        x += deltaMovement.f_82479_;
        z += deltaMovement.f_82481_;
        double ny = y + deltaMovement.f_82480_;
        boolean grounded = !level.m_8055_(BlockPos.containing(x, ny - 0.01, z)).m_60795_();
        if (grounded) ny = Math.floor(ny - 0.01) + 1;
        y = ny;
        deltaMovement = grounded
                ? new Vec3(deltaMovement.f_82479_ * 0.546, 0, deltaMovement.f_82481_ * 0.546)
                : new Vec3(deltaMovement.f_82479_ * 0.91, (deltaMovement.f_82480_ - 0.08) * 0.98, deltaMovement.f_82481_ * 0.91);
    }

    /** hurt(source, amount): a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return level.damageSources();
    }

    /** hasPermissions(level) */
    public boolean m_20310_(int permissionLevel) {
        return false;
    }

    /** sendSystemMessage: a plain entity ignores it. */
    public void m_213846_(Component message) {
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return type + String.format(" at %.1f %.1f %.1f", x, y, z);
    }
}
