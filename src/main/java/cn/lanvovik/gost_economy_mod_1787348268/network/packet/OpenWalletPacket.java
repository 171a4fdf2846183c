/*
 * Carries a single double balance to the client: encode writes it and the buffer constructor reads
 * it back, then handle passes it to ClientWalletHandler.
 */
package cn.lanvovik.gost_economy_mod_1787348268.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C 数据包：发送余额给客户端，由客户端打开钱包 GUI。
 */
public class OpenWalletPacket {

    private final double balance;

    public OpenWalletPacket(double balance) {
        this.balance = balance;
    }

    public OpenWalletPacket(FriendlyByteBuf buf) {
        this.balance = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeDouble(balance);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // The doubly nested lambda means the client-only handler class is only loaded when running
        // on the client distribution.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientWalletHandler.openWalletScreen(balance));
        ctx.get().setPacketHandled(true);
    }
}
