package cn.lanvovik.gost_economy_mod_1787348268.network.packet;

import java.util.function.Supplier;

import cn.lanvovik.gost_economy_mod_1787348268.core.EconomyManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S 数据包：请求将账户余额的整数部分提取为绿宝石。
 *
 * <p>不携带金额，提取数量完全由服务端按当前余额决定。
 */
public class WithdrawPacket {

    public WithdrawPacket() {
    }

    /**
     * The packet has no payload, so nothing is read; encode writes nothing either.
     */
    public WithdrawPacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        // consumerMainThread already runs this on the server thread. A null sender means the
        // packet did not come from a player, and nothing is withdrawn.
        ServerPlayer sender = ctx.get().getSender();
        if (sender != null) {
            EconomyManager.withdrawInteger(sender);
        }
        ctx.get().setPacketHandled(true);
    }
}
