/*
 * Implements the teleport pearl, a throwable that moves its thrower to where it lands. Block and
 * entity hits both route through teleportOnLanding after the base handling; it spawns particles,
 * moves a qualifying server player owner to the pearl, sends them sound, text and particle
 * feedback, then removes the pearl. The tick override ends the pearl early when its player owner
 * fails m_6084_.
 */
package cn.lanvovik.gost_economy_mod_1787348268.entity;

import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;
import cn.lanvovik.gost_economy_mod_1787348268.item.ModItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class TeleportPearlEntity extends ThrowableItemProjectile {
    public TeleportPearlEntity(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public TeleportPearlEntity(Level level) {
        super(ModEntities.TELEPORT_PEARL.get(), level);
    }

    public TeleportPearlEntity(Level level, LivingEntity shooter) {
        super(ModEntities.TELEPORT_PEARL.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.TELEPORT_PEARL.get();
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        teleportOnLanding();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        teleportOnLanding();
    }

    private void teleportOnLanding() {
        // Spawns 32 particles at the pearl's x and z with a random height offset scaled by 2.0 and
        // random horizontal speed; this sits before the guard below, so it is not limited by it.
        for (int i = 0; i < 32; ++i) {
            m_9236_().m_7106_(ParticleTypes.f_123760_, m_20185_(), m_20186_() + f_19796_.m_188500_() * 2.0D, m_20189_(), f_19796_.m_188583_(), 0.0D, f_19796_.m_188583_());
        }

        if (!m_9236_().f_46443_ && !m_213877_()) {
            Entity owner = m_19749_();
            // Teleport needs all four: the owner is a ServerPlayer, its f_8906_ passes m_6198_, it
            // is in the pearl's own level, and m_5803_ is false; any other owner, null included,
            // goes straight to removal.
            if (owner instanceof ServerPlayer serverplayer && serverplayer.f_8906_.m_6198_()
                    && serverplayer.m_9236_() == m_9236_() && !serverplayer.m_5803_()) {
                serverplayer.m_6021_(m_20185_(), m_20186_(), m_20189_());
                serverplayer.m_183634_();
                Feedback.sound(serverplayer.m_284548_(), m_20182_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);
                Feedback.subtitle(serverplayer, "§b你已传送！");
                Feedback.actionBar(serverplayer, "§b传送完成");
                Feedback.chat(serverplayer, "§b传送珍珠把你带到了落点。");
                // Particles appear one block above the player's new position; the sound used the
                // pearl's position, which the player now shares.
                Feedback.particles(serverplayer.m_284548_(), serverplayer.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), ParticleTypes.f_123760_, 24, 0.4D, 0.10D);
            }
            // Runs whether or not the teleport happened, so a pearl whose owner fails the checks
            // is still removed.
            m_146870_();
        }
    }

    @Override
    public void m_8119_() {
        Entity owner = m_19749_();
        // Checked before super.m_8119_(), so a pearl whose Player owner fails m_6084_ is removed
        // without moving further or reaching the landing code; owners that are not a Player are
        // not checked here.
        if (owner instanceof Player && !owner.m_6084_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
    }
}
