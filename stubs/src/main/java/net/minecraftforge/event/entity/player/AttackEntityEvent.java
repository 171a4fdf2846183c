// Stand-in for Forge's AttackEntityEvent: fired when a player's melee attack starts; cancelled means no hit.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class AttackEntityEvent extends PlayerEvent {
    public AttackEntityEvent(Player player) {
        super(player);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
