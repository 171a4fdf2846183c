/*
 * Carries one language code to the client, written by encode and read back by the buffer
 * constructor; handle runs ClientLanguageHandler only on the client.
 */
package cn.lanvovik.gost_economy_mod_1787348268.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C 数据包：通知客户端切换语言。
 *
 * <p>langCode 为 Minecraft 语言代码，如 "en_us"、"zh_cn"。
 */
public class SwitchLanguagePacket {

    private final String langCode;

    public SwitchLanguagePacket(String langCode) {
        this.langCode = langCode;
    }

    public SwitchLanguagePacket(FriendlyByteBuf buf) {
        this.langCode = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(langCode);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientLanguageHandler.switchLanguage(langCode));
        // The packet is marked handled on either side, even where the client-only call did not
        // run.
        ctx.get().setPacketHandled(true);
    }
}
