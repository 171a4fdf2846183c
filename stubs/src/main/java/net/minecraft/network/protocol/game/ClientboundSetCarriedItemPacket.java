// Stand-in for Minecraft's ClientboundSetCarriedItemPacket: the hotbar slot a player's client is told to select.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetCarriedItemPacket(int slot) implements Packet<Object> {
}
