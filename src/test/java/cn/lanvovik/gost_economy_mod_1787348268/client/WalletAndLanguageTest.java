/*
 * Drives one console session through the wallet screen and the language switch: alice (as op) and
 * bob log in once, and the ordered tests share that server and the balances they leave. Balances
 * are set directly in the game data, the wallet opens through a chat command, buttons are pressed
 * by index, and each test then checks the printed lines, the stored balance and the client's
 * screen. The language test runs the same admin command twice and checks that both online clients
 * switch to en_us and then back to zh_cn.
 */
package cn.lanvovik.gost_economy_mod_1787348268.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameData;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J5 (screen), J51 wallet screen and withdraw button, J18/J52 language switch on every client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WalletAndLanguageTest {
    /**
     * Shared by all three tests, which run in the set order on one server.
     */
    static ConsoleSession s;

    @BeforeAll
    static void boot() throws Exception {
        s = ConsoleSession.start("");
        s.run("login alice op", "login bob");
    }

    /**
     * Looked up from the running server on each call rather than kept.
     */
    static GostGameData data() {
        return GostGameData.get(s.console.server());
    }

    @Test
    @Order(1)
    void walletScreenWithdrawsWholePartAndKeepsFraction() {
        // 3.75 has a whole part of 3 for the button and a fraction of 0.75 that must stay in the
        // account.
        data().addBalance(s.player("alice").m_20148_(), 3.75);
        String out = s.run("alice /gost wallet");
        // The screen opens on alice's client only, with the balance carried by OpenWalletPacket.
        assertTrue(out.contains("[alice] screen: Gost"), out);
        assertTrue(out.contains("[alice] text: §6Gost"), out);
        assertTrue(out.contains("[alice] text: §f账户余额：§23.75 绿宝石"), out);
        assertTrue(out.contains("[alice] text: §7对局奖励已存入"), out);
        assertTrue(out.contains("[alice] text: §7提取仅限整数部分"), out);
        assertTrue(out.contains("[alice] button 0: 提取 3 绿宝石"), out);
        assertTrue(out.contains("[alice] button 1: 暂时不提取"), out);
        // Only alice's client opens a screen, so no line may carry bob's tag.
        assertFalse(out.contains("[bob]"), out);

        // The second button only closes: nothing is paid.
        out = s.run("alice press 1");
        assertTrue(out.contains("[alice] screen closed"), out);
        assertEquals(3.75, data().balance(s.player("alice").m_20148_()));
        assertNull(s.player("alice").client.getScreen());

        // The withdraw button asks the server, which pays the whole part; the fraction stays.
        s.run("alice /gost wallet");
        // Press and show in one run, so the output holds both the withdraw line and the inventory
        // listing.
        out = s.run("alice press 0", "alice show");
        assertTrue(out.contains("提取 §23 绿宝石"), out);
        assertTrue(out.contains("0.75"), out);
        assertTrue(out.contains("[alice] screen closed"), out);
        assertTrue(out.contains(": 3 emerald"), out);
        // 3.75 minus the 3 paid leaves exactly 0.75.
        assertEquals(0.75, data().balance(s.player("alice").m_20148_()));
    }

    @Test
    @Order(2)
    void belowOneTheButtonSendsNothingAndTheBalanceKeepsEveryDigit() {
        // 0.1 is not a float: the screen shows it exactly only if the packet carries a double.
        data().addBalance(s.player("bob").m_20148_(), 0.1);
        String out = s.run("bob /gost wallet");
        assertTrue(out.contains("[bob] text: §f账户余额：§20.1 绿宝石"), out);
        // Below 1 the first button's label changes to say there is no whole unit to withdraw.
        assertTrue(out.contains("[bob] button 0: 余额不足整数"), out);

        out = s.run("bob press 0", "bob show");
        assertTrue(out.contains("[bob] screen closed"), out);
        // No WithdrawPacket: the server's refusal line never comes, and nothing is paid.
        assertFalse(out.contains("不足 1 个整数绿宝石，无法提取"), out);
        assertFalse(out.contains("emerald"), out);
        // Compared exactly, so any loss of precision on the way would fail.
        assertEquals(0.1, data().balance(s.player("bob").m_20148_()));
    }

    @Test
    @Order(3)
    void englishSwitchesEveryOnlineClientBackAndForth() {
        // The command toggles: this first run selects en_us on every online client.
        String out = s.run("alice /gostadmin English");
        for (String name : new String[] {"alice", "bob"}) {
            Minecraft c = s.player(name).client;
            assertEquals("en_us", c.m_91102_().getSelected());
            assertEquals("en_us", c.f_91066_.f_92075_);
            assertTrue(out.contains("[" + name + "] options saved (lang=en_us)"), out);
            assertTrue(out.contains("[" + name + "] resources reloaded (language en_us)"), out);
        }
        // The confirmation goes to the sender only.
        assertTrue(out.contains("[alice] §a已向所有在线玩家推送语言切换：en_us"), out);

        // The same command again switches every client back to zh_cn.
        out = s.run("alice /gostadmin English");
        for (String name : new String[] {"alice", "bob"}) {
            Minecraft c = s.player(name).client;
            assertEquals("zh_cn", c.m_91102_().getSelected());
            assertEquals("zh_cn", c.f_91066_.f_92075_);
            assertTrue(out.contains("[" + name + "] resources reloaded (language zh_cn)"), out);
        }
    }
}
