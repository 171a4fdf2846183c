// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, printing the title, subtitle and action-bar packets.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private boolean connected = true;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** send(packet) */
    public void m_9829_(Packet<?> packet) {
        String who = player.m_36316_().getName();
        if (packet instanceof ClientboundSetTitleTextPacket p) standin.Out.line(who, "title: " + p.text().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket p) standin.Out.line(who, "subtitle: " + p.text().getString());
        else if (packet instanceof ClientboundSetActionBarTextPacket p) standin.Out.line(who, "actionbar: " + p.text().getString());
    }

    /** isAcceptingMessages */
    public boolean m_6198_() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
