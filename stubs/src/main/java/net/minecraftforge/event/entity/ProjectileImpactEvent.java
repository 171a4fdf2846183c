// Stand-in for Forge's ProjectileImpactEvent: fired before a projectile's hit is handled.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Event;

public class ProjectileImpactEvent extends Event {
    private final Projectile projectile;
    private final HitResult result;

    public ProjectileImpactEvent(Projectile projectile, HitResult result) {
        this.projectile = projectile;
        this.result = result;
    }

    public Projectile getProjectile() {
        return projectile;
    }

    public HitResult getRayTraceResult() {
        return result;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
