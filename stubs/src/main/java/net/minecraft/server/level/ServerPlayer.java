// Stand-in for Minecraft's ServerPlayer: its server, connection, game mode, permission level and own client.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** server */
    public final MinecraftServer f_8924_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    /** The permission level: 0, or 2 for an operator (as the console logs in with "op"). */
    public int permissionLevel;
    /** This player's own client, which hosts the server as a LAN world does. */
    public Minecraft client;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    /** teleportTo(level, x, y, z, yRot, xRot): moves the player into that level */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != level) {
            level.removeEntity(this);
            setLevel(target);
            target.addPlayer(this);
        }
        setRot(yRot, xRot);
        m_6021_(x, y, z);
    }

    /** setGameMode: the abilities follow the mode; false when it was already set. */
    public boolean m_143403_(GameType type) {
        if (f_8941_.gameType == type) return false;
        f_8941_.gameType = type;
        m_150110_().f_35934_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        m_150110_().f_35937_ = type == GameType.CREATIVE;
        return true;
    }

    @Override
    public void m_213846_(Component message) {
        standin.Out.line(m_36316_().getName(), message.getString());
    }

    /** An uncancelled death: the player respawns at spawn with full health. */
    @Override
    protected void onDeath() {
        standin.Out.line(m_36316_().getName(), "died and respawned at spawn");
        getActiveEffects().clear();
        m_21153_(m_21233_());
        m_8999_(f_8924_.m_129783_(), 0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
    }
}
