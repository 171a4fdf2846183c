/*
 * Opens a WalletScreen built from a received balance, but only when the client instance and its
 * f_91073_ field are non-null; otherwise the balance is dropped.
 */
package cn.lanvovik.gost_economy_mod_1787348268.network.packet;

import cn.lanvovik.gost_economy_mod_1787348268.client.WalletScreen;

import net.minecraft.client.Minecraft;

/**
 * 客户端打开钱包界面的逻辑，由 {@link OpenWalletPacket} 在客户端调用。
 */
public final class ClientWalletHandler {

    private ClientWalletHandler() {}

    public static void openWalletScreen(double balance) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null) return;
        mc.m_91152_(new WalletScreen(balance));
    }
}
