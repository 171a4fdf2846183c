// Stand-in for Minecraft's ThrownEnderpearl: where it lands, its owner is moved; then it is gone.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class ThrownEnderpearl extends ThrowableItemProjectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    public ThrownEnderpearl(Level level, LivingEntity shooter) {
        super(EntityType.ENDER_PEARL, shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return Items.ENDER_PEARL;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        result.m_82443_().m_6469_(m_269291_().thrown(this, m_19749_()), 0.0F);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!m_213877_() && m_19749_() instanceof ServerPlayer owner && owner.m_9236_() == m_9236_()) {
            owner.m_6021_(m_20185_(), m_20186_(), m_20189_());
            // Nothing else follows the teleport here; Minecraft also deals the owner 5 fall damage
            // and may spawn an endermite.
            owner.m_183634_();
        }
        m_146870_();
    }
}
