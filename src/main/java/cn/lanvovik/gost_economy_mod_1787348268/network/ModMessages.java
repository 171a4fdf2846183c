/*
 * Creates the mod's single SimpleChannel and registers three packet types. Two are sent
 * server-to-client and WithdrawPacket client-to-server, each with encode, decode-constructor and
 * handle. Ids come from a counter in registration order, so both sides must register in the same
 * sequence. register must run before either send method, because until then CHANNEL is null and
 * sends are silently dropped.
 */
package cn.lanvovik.gost_economy_mod_1787348268.network;

import cn.lanvovik.gost_economy_mod_1787348268.GostEconomyMod;
import cn.lanvovik.gost_economy_mod_1787348268.network.packet.OpenWalletPacket;
import cn.lanvovik.gost_economy_mod_1787348268.network.packet.SwitchLanguagePacket;
import cn.lanvovik.gost_economy_mod_1787348268.network.packet.WithdrawPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 网络通道与数据包注册。
 */
public final class ModMessages {
    private ModMessages() {}

    /**
     * Stays null until register has added every message, which is what the send methods test for.
     */
    private static SimpleChannel CHANNEL;
    /**
     * With registration order as written, SwitchLanguagePacket gets 0, OpenWalletPacket 1 and
     * WithdrawPacket 2.
     */
    private static int id = 0;
    private static final String PROTOCOL_VERSION = "1";

    public static void register() {
        // Both acceptance checks compare against the same version string by equals, so a peer
        // reporting any other version is rejected.
        SimpleChannel channel = NetworkRegistry.newSimpleChannel(
                new ResourceLocation(GostEconomyMod.MOD_ID, "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );

        channel.messageBuilder(SwitchLanguagePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SwitchLanguagePacket::encode)
                .decoder(SwitchLanguagePacket::new)
                .consumerMainThread(SwitchLanguagePacket::handle)
                .add();

        channel.messageBuilder(OpenWalletPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenWalletPacket::encode)
                .decoder(OpenWalletPacket::new)
                .consumerMainThread(OpenWalletPacket::handle)
                .add();

        channel.messageBuilder(WithdrawPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(WithdrawPacket::encode)
                .decoder(WithdrawPacket::new)
                .consumerMainThread(WithdrawPacket::handle)
                .add();

        // Published only after all three messages are added, so senders never see a partly
        // registered channel.
        CHANNEL = channel;
    }

    /**
     * Post-increment returns the current value before raising it, so the first id is 0.
     */
    private static int nextId() { return id++; }

    /**
     * 由服务端调用，向指定玩家发送 packet。
     */
    public static void sendToPlayer(Object msg, ServerPlayer player) {
        // Also skips sending when the player's f_8906_ field is null.
        if (CHANNEL != null && player.f_8906_ != null) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
        }
    }

    public static void sendToServer(Object msg) {
        if (CHANNEL != null) {
            CHANNEL.sendToServer(msg);
        }
    }
}
