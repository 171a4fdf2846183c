// Stand-in for Minecraft's Snowball: hits for no damage, then is gone.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Snowball extends ThrowableItemProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, LivingEntity shooter) {
        super(EntityType.SNOWBALL, shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return Items.SNOWBALL;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Every target takes 0 damage here; Minecraft's snowball deals 3 to a blaze.
        result.m_82443_().m_6469_(m_269291_().thrown(this, m_19749_()), 0.0F);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        m_146870_();
    }
}
