/*
 * Applies a server-sent language code on the client, doing nothing unless the client instance and
 * its f_91073_ field exist, then handing the code to the language manager and f_91066_.
 */
package cn.lanvovik.gost_economy_mod_1787348268.network.packet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.LanguageManager;

/**
 * 客户端语言切换逻辑，由 {@link SwitchLanguagePacket} 在客户端调用。
 */
public final class ClientLanguageHandler {

    private ClientLanguageHandler(){}

    public static void switchLanguage(String langCode) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null) return;

        LanguageManager lang = mc.m_91102_();
        lang.m_264110_(langCode);
        mc.f_91066_.f_92075_ = langCode;
        mc.f_91066_.m_92169_();
        mc.m_91391_();
    }
}
