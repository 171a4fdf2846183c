// Stand-in for Minecraft's DamageSources: the sources the stand-in world deals.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** playerAttack(player) */
    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player);
    }

    public DamageSource thrown(Entity projectile, Entity owner) {
        return new DamageSource("thrown", owner);
    }
}
