// Stand-in for Minecraft's PlayerList: the online players and server-wide messages.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayer(uuid) */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equals(name)) return p;
        return null;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** broadcastSystemMessage(message, overlay): printed once, delivered to every player */
    public void m_240416_(Component message, boolean overlay) {
        standin.Out.line("all", (overlay ? "actionbar: " : "") + message.getString());
    }
}
