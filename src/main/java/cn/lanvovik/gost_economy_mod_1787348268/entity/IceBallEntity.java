/*
 * Defines the ice ball projectile, a throwable whose item is the mod's ICE_BALL item. It applies a
 * short effect to a server player it hits, then removes itself.
 */
package cn.lanvovik.gost_economy_mod_1787348268.entity;

import cn.lanvovik.gost_economy_mod_1787348268.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class IceBallEntity extends ThrowableItemProjectile {
    /**
     * Used by the IceBallEntity::new factory registered in ModEntities; the other two constructors
     * fetch the type from ICE_BALL, so they only work after that register has fired.
     */
    public IceBallEntity(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public IceBallEntity(Level level) {
        super(ModEntities.ICE_BALL.get(), level);
    }

    public IceBallEntity(Level level, LivingEntity shooter) {
        super(ModEntities.ICE_BALL.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.ICE_BALL.get();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (!m_9236_().f_46443_ && result.m_82443_() instanceof ServerPlayer target) {
            // Duration 80 ticks (four seconds) at amplifier 3; the two false flags make it
            // non-ambient and hide its particles. Only ServerPlayer targets get it, so a mob that
            // is hit takes no effect.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 3, false, false));
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Like a snowball, the ball is gone once it strikes an entity or a block.
        if (!m_9236_().f_46443_) m_146870_();
    }
}
