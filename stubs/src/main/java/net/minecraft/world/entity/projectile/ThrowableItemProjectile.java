// Stand-in for Minecraft's ThrowableItemProjectile: a thrown projectile that shows an item.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends Projectile {
    private ItemStack item = ItemStack.f_41583_;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /** Thrown by the shooter: starts at its eyes, owned by it. */
    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        setPos(shooter.m_20185_(), shooter.m_20186_() + 1.52D, shooter.m_20189_());
        setOwner(shooter);
    }

    /** getDefaultItem */
    protected abstract Item m_7881_();

    /** setItem */
    public void m_37446_(ItemStack stack) {
        item = stack.m_41777_();
    }

    public ItemStack getItem() {
        return item.m_41619_() ? new ItemStack(m_7881_()) : item;
    }
}
