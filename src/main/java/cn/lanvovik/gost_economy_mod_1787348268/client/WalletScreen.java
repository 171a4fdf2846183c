/*
 * Client-side wallet screen that shows a balance snapshot passed in at construction and offers to
 * withdraw its whole part. The init override builds two buttons: one sends a WithdrawPacket only
 * when the floored balance is above zero, and both close the screen. The render override draws the
 * background and centred text lines, then calls super so the buttons are drawn on top. The balance
 * is fixed for the life of the screen; a new screen is needed to show a changed value.
 */
package cn.lanvovik.gost_economy_mod_1787348268.client;

import cn.lanvovik.gost_economy_mod_1787348268.network.ModMessages;
import cn.lanvovik.gost_economy_mod_1787348268.network.packet.WithdrawPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * 客户端虚拟货币钱包界面。
 * 显示余额，仅允许提取整数部分（不足 1 不可提取）。
 */
public class WalletScreen extends Screen {

    private final double balance;

    public WalletScreen(double balance) {
        super(Component.m_237113_("Gost 虚拟货币钱包"));
        this.balance = balance;
    }

    @Override
    protected void m_7856_() {
        // Floors before casting, so 3.75 gives 3 and 0.9 gives 0; a negative balance such as -0.5
        // floors to -1, which also counts as nothing to withdraw.
        int whole = (int) Math.floor(balance);

        this.m_142416_(Button.m_253074_(
                Component.m_237113_(whole > 0
                        ? ("提取 " + whole + " 绿宝石（整数部分）")
                        : "余额不足整数，无法提取"),
                b -> {
                    if (whole > 0) {
                        // The packet carries no amount; the whole part computed here only labels
                        // the button, and the server decides what is actually withdrawn.
                        ModMessages.sendToServer(new WithdrawPacket());
                    }
                    // The screen closes whether or not a packet was sent, so pressing the
                    // disabled-looking button still dismisses it.
                    this.f_96541_.m_91152_(null);
                }).m_252987_(this.f_96543_ / 2 - 110, this.f_96544_ / 2 + 18, 220, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("暂时不提取"), b -> this.f_96541_.m_91152_(null))
                .m_252987_(this.f_96543_ / 2 - 110, this.f_96544_ / 2 + 44, 220, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, Component.m_237113_("§6Gost 虚拟货币钱包"),
                this.f_96543_ / 2, this.f_96544_ / 2 - 56, 0xFFFFFF);
        // The double is concatenated as is, so a balance of 3 shows as "3.0" and 3.75 as "3.75".
        g.m_280653_(this.f_96547_,
                Component.m_237113_("§f账户余额：§2" + balance + " 绿宝石"),
                this.f_96543_ / 2, this.f_96544_ / 2 - 30, 0xFFFFFF);
        g.m_280653_(this.f_96547_,
                Component.m_237113_("§7对局奖励已存入虚拟货币账户，也可直接用作入场费"),
                this.f_96543_ / 2, this.f_96544_ / 2 - 10, 0xFFFFFF);
        g.m_280653_(this.f_96547_,
                Component.m_237113_("§7提取仅限整数部分，不足整数的绿宝石不可提取"),
                this.f_96543_ / 2, this.f_96544_ / 2 + 2, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
