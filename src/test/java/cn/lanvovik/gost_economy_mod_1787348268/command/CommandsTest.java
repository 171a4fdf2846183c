/*
 * Walks the player and admin commands on one server in a fixed order, each test relying on the
 * players, balances and match phase the earlier ones left. Helpers prefix admin lines, sum items
 * over an inventory and read balances from the saved game data, so assertions check both the
 * printed lines and the state behind them. The order follows a match: joins and fees in
 * preparation, stop and start, a running game with status, pool and effect toggles, settlement,
 * then special roles, items, the book, wallet, withdraw and a config reload.
 */
package cn.lanvovik.gost_economy_mod_1787348268.command;

import static cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession.has;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.*;

import cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession;
import cn.lanvovik.gost_economy_mod_1787348268.GostEconomyMod;
import cn.lanvovik.gost_economy_mod_1787348268.core.*;
import cn.lanvovik.gost_economy_mod_1787348268.item.ModItems;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.*;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.permission.PermissionAPI;

/** J1–J17 (J5 chat half); one server, state carried in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommandsTest {
    static ConsoleSession s;

    @BeforeAll
    static void boot() throws Exception {
        s = ConsoleSession.start("");
        s.run("login alice op", "login bob");
    }

    /**
     * Each line becomes an op command from alice, all run in one console call, so their output
     * comes back together.
     */
    static String admin(String... lines) {
        return s.run(java.util.Arrays.stream(lines).map(l -> "alice /gostadmin " + l).toArray(String[]::new));
    }

    /**
     * Sums stack sizes over every inventory slot whose stack matches the item.
     */
    static int count(String p, Item item) {
        Inventory inv = s.player(p).m_150109_();
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(item)) n += inv.m_8020_(i).m_41613_();
        return n;
    }

    static GostGameData bank() { return GostGameData.get(s.console.server()); }
    static double balance(String p) { return bank().balance(s.player(p).m_20148_()); }
    static GostGameManager game() { return GostGameManager.get(); }
    /**
     * Counts registry ids under this mod's namespace only.
     */
    static long modEntries(java.util.Set<net.minecraft.resources.ResourceLocation> ids) {
        return ids.stream().filter(k -> k.getNamespace().equals(GostEconomyMod.MOD_ID)).count();
    }

    @Test @Order(1)
    void j1Load() throws Exception {
        // The session starts with no config, so the mod must write its defaults on first load.
        has(Files.readString(Path.of("config", "gost_economy_mod.toml")), "preparationSeconds = 60");
        assertEquals(12, modEntries(ForgeRegistries.ITEMS.getKeys()));
        assertEquals(2, modEntries(ForgeRegistries.ENTITY_TYPES.getKeys()));
        var bob = s.player("bob");
        assertTrue(PermissionAPI.getPermission(s.player("alice"), GostEconomyMod.ADMIN_NODE));
        assertFalse(PermissionAPI.getPermission(bob, GostEconomyMod.ADMIN_NODE));
        assertTrue(PermissionAPI.getPermission(bob, GostEconomyMod.USE_NODE) && PermissionAPI.getPermission(bob, GostEconomyMod.PLAYER_NODE));
        has(Files.readString(Path.of("config", "economy_system.yml")), "entry_fee: 10");
    }

    @Test @Order(2)
    void j2AdminCommandsNeedOp() {
        String out = s.run("bob /gostadmin pool", "bob /area list", "bob /gost start", "bob /gost stop", "bob /gost reload");
        // Splitting with limit -1 gives one more piece than matches; two commands are unknown to
        // bob and three reject his arguments.
        assertEquals(2, out.split("Unknown command", -1).length - 1, out);
        assertEquals(3, out.split("Incorrect argument", -1).length - 1, out);
        assertEquals(GamePhase.IDLE, game().phase());
        // bob's paid join is what moves the match from idle into preparation.
        has(s.run("bob give emerald 10", "bob /gost join"), "[bob] §a你已入场！");
        assertEquals(GamePhase.PREPARATION, game().phase());
    }

    @Test @Order(3)
    void j3JoinPaysBalanceFirstAndRefundsOnShortfall() {
        s.run("login carol", "carol give emerald 5");
        // carol holds 5 items and 3.5 in the account, 8.5 in all, under the fee of 10, so the join
        // is refused and nothing is taken.
        bank().addBalance(s.player("carol").m_20148_(), 3.5);
        has(s.run("carol /gost join"), "[carol] §c入场费需要 §210 绿宝石");
        assertEquals(3.5, balance("carol"), 1e-9);
        assertEquals(5, count("carol", Items.f_42616_));
        // With 7 items the fee takes the whole part of the balance first, 3 of 3.5, then 7 items,
        // leaving 0.5 and none; the second join is refused as a repeat.
        has(s.run("carol give emerald 2", "carol /gost join", "carol /gost join"), "（虚拟货币支付 3 + 背包 7）", "[carol] §c你已经入场了。");
        assertEquals(0.5, balance("carol"), 1e-9);
        assertEquals(0, count("carol", Items.f_42616_));
        assertSame(game(), GostGameManager.matchOf(s.player("carol")));
    }

    @Test @Order(4)
    void j4LeaveKeepsFee() {
        has(s.run("bob /gost leave"), "[bob] §7你已离开本局");
        assertNull(GostGameManager.matchOf(s.player("bob")));
        // bob paid 10 from items and leaving returns nothing, so items plus balance sum to 0.
        assertEquals(0, count("bob", Items.f_42616_) + balance("bob"), 1e-9);
    }

    @Test @Order(5)
    void j8StopCancelsPreparation() {
        has(s.run("alice /gost stop"), "管理员强制取消了准备阶段");
        assertEquals(GamePhase.IDLE, game().phase());
        // carol's fee of 10 comes back to the account, so 0.5 becomes 10.5.
        assertEquals(10.5, balance("carol"), 1e-9, "the fee comes back; bob, who left, gets none");
        assertEquals(0, balance("bob"), 1e-9);
        assertNull(GostGameManager.matchOf(s.player("carol")));
        has(s.run("alice /gost stop"), "§c当前没有进行中的对局。");
    }

    @Test @Order(6)
    void j7StartPhases() {
        has(s.run("alice /gost start"), "准备阶段开始！");
        assertEquals(GamePhase.PREPARATION, game().phase());
        // A forced start with nobody joined is refused.
        has(s.run("alice /gost start"), "§c没有玩家加入，无法强制开始。");
        // erin joins with nothing to pay; the status test checks she is not in the match.
        s.run("login dave", "dave give emerald 10", "dave give stone 3", "dave /gost join",
                "login lee", "lee give emerald 10", "lee /gost join", "login erin", "erin /gost join");
        has(s.run("alice /gost start"), "Gost 对局开始！");
        assertEquals(GamePhase.GAME, game().phase());
        has(s.run("alice /gost start"), "§c已有对局在进行中。");
        // J3: a running game refuses
        has(s.run("erin /gost join"), "[erin] §c已有一场对局在进行中");
    }

    @Test @Order(7)
    void j11StatusInGame() {
        String out = s.run("tick 200", "dave /gost status");
        String role = s.player("dave").m_20148_().equals(game().motherId()) ? "§c母体" : "§a人类";
        // Two fees of 10 plus the server bonus of 20 give the pool of 40; the role text depends on
        // whether dave was picked as mother.
        has(out, "对局进行中（剩余 410 秒）", "§7猎魔人阶段：§a未开启", "§7奖池：§240 绿宝石", "§7你的身份：" + role + " 击杀：0");
        out = s.run("erin /gost status");
        assertTrue(out.contains("对局进行中") && !out.contains("你的身份"), out);
    }

    @Test @Order(8)
    void j17Pool() {
        has(admin("pool"), "当前奖池：§240 绿宝石（入场费 §210", "服务器奖金 §220）");
    }

    @Test @Order(9)
    void j12DarkAndHeartbeat() {
        has(admin("dark false"), "§c已关闭黑暗效果。");
        // The effect is removed by hand so the next 20 ticks show whether the mod reapplies it;
        // with darkness off it must not.
        s.player("dave").getActiveEffects().remove(MobEffects.f_216964_);
        s.run("tick 20");
        assertFalse(s.player("dave").getActiveEffects().containsKey(MobEffects.f_216964_));
        // Turned back on, the effect returns within 20 ticks.
        has(s.run("alice /gostadmin dark true", "tick 20"), "§a已开启黑暗效果。");
        assertTrue(s.player("dave").getActiveEffects().containsKey(MobEffects.f_216964_));
        has(admin("heartbeat false"), "§c已关闭心跳系统。");
        assertFalse(game().heartbeatOverride());
    }

    @Test @Order(10)
    void j8StopEndsGameWithSettlement() {
        // dave's 3 stones were taken on join and must come back when the game ends.
        assertEquals(0, count("dave", Items.STONE));
        has(s.run("alice /gost stop"), "对局结束");
        assertEquals(GamePhase.IDLE, game().phase());
        // The whole pool of 40 goes to the two players, however it is split.
        assertEquals(40.0, balance("dave") + balance("lee"), 1e-9);
        assertEquals(3, count("dave", Items.STONE));
        has(s.run("dave /gost status"), "§7空闲");
    }

    @Test @Order(11)
    void j15DivineGuardian() {
        has(admin("divineguardian force dave"), "§c当前没有进行中的对局。");
        s.run("login fay", "fay give emerald 10", "fay /gost join", "alice /gost start");
        assertTrue(game().heartbeatOverride(), "a new match starts with the heartbeat on again");
        String d = "divineguardian ";
        // Values outside 1 to 20 are rejected by the argument parser, so no override is set and -1
        // remains.
        has(admin(d + "setcharges 21", d + "setcharges 0"), "must not be more than 20", "must not be less than 1");
        assertEquals(-1, game().holyChargesOverride());
        // Setting 5 before forcing makes the status show 5 as the override.
        has(admin(d + "setcharges 5", d + "force fay", d + "status"), "§a已强制激活 §ffay §a为圣佑者。",
                "§7已激活：§a是", "§7圣佑者：§ffay", "§7剩余防御次数：§d5", "§7最大防御次数：§f5（覆盖）");
        assertEquals(PlayerRole.HOLY_GUARDIAN, game().data(s.player("fay")).role);
        s.run("alice /gost stop");
    }

    @Test @Order(12)
    void j14TestModeLetsOnePlayerStart() {
        has(s.run("alice /gost start", "alice /gostadmin testmode", "tick 1200"), "玩家不足 2 人");
        assertEquals(GamePhase.IDLE, game().phase());
        s.run("login gina", "gina give emerald 10", "gina /gost join");
        has(admin("testmode", "testmode", "testmode"), "§a已进入测试模式", "§7已退出测试模式。");
        // With gina joined, the preparation now runs into a game instead of being cancelled.
        assertFalse(s.run("tick 1200").contains("玩家不足 2 人"));
        assertEquals(GamePhase.GAME, game().phase());
        s.run("alice /gost stop");
    }

    @Test @Order(13)
    void j16GhostParticle() {
        String c = "ghostparticle setmothercolor ";
        // 21 is over the limit of 20, and the colour inputs hit each error in turn: two parts,
        // non-numbers and a value over 255; 255,128,0 is accepted and shown as 0xFF8000.
        has(admin("ghostparticle settype 21", "ghostparticle settype 7", c + "255,128,0", c + "1,2", c + "a,b,c", c + "1,2,300",
                "ghostparticle status"),
                "Integer must not be more than 20", "§c格式错误", "§c颜色解析失败", "§c颜色值需在 0-255 之间。",
                "§7粒子类型索引：§f7 §7/ 20（覆盖）", "§7母体鬼颜色：§f0xFF8000（覆盖）", "§7普通鬼颜色：§f0x00FF00");
    }

    @Test @Order(14)
    void j13GiveItem() {
        // "ICE" still gives one ice ball, and an unknown name is answered with the list of
        // available items.
        has(admin("giveitem reaper", "giveitem ICE", "giveitem xyz"), "§c未找到道具「xyz」。可用：");
        assertEquals(1, count("alice", ModItems.REAPER.get()));
        assertEquals(1, count("alice", ModItems.ICE_BALL.get()));
    }

    @Test @Order(15)
    void j10BookSevenPagesDroppedWhenFull() {
        // ivo's empty inventory takes the book in the first slot.
        s.run("login ivo", "ivo /gost book");
        ItemStack book = s.player("ivo").m_150109_().m_8020_(0);
        assertTrue(book.m_150930_(Items.f_42615_));
        assertEquals(7, ((ListTag) book.getTag().get("pages")).size());
        // 36 stacks of 64 stone fill bob's main slots, so his book goes into the world, which the
        // entity listing shows.
        for (int i = 0; i < 36; i++) s.run("bob give stone 64");
        has(s.run("bob /gost book", "entities"), "written_book", "[bob] §6§l【Gost】§f你获得了");
        assertEquals(0, count("bob", Items.f_42615_));
    }

    @Test @Order(16)
    void j5WalletChatLine() {
        s.run("login jo", "login kim");
        // 3.7 has a whole part of 3 and 0.4 has none, so the two wallet lines differ.
        bank().addBalance(s.player("jo").m_20148_(), 3.7);
        bank().addBalance(s.player("kim").m_20148_(), 0.4);
        has(s.run("jo /gost wallet", "kim /gost wallet"), "[jo] §6[Gost经济] §f你的虚拟货币余额：§23.7 绿宝石§7（可提取整数部分 3 个",
                "[kim] §6[Gost经济] §f你的虚拟货币余额：§20.4 绿宝石§7（不足 1 个整数绿宝石");
    }

    @Test @Order(17)
    void j6WithdrawWholePart() {
        // Only the whole part, 3, is paid out, leaving 0.7.
        has(s.run("jo /gost withdraw"), "[jo] §a已从虚拟货币账户提取 §23 绿宝石");
        assertEquals(3, count("jo", Items.f_42616_));
        assertEquals(0.7, balance("jo"), 1e-9);
        has(s.run("jo /gost withdraw"), "不足 1 个整数绿宝石，无法提取。");
        assertEquals(3, count("jo", Items.f_42616_));
    }

    @Test @Order(18)
    void j9ReloadReadsEconomyAndRegions() throws Exception {
        // Overwriting both files and reloading must change the pool line to fee 3 and bonus 5
        // without a restart.
        Files.writeString(Path.of("config", "economy_system.yml"), "entry_fee: 3\nserver_bonus: 5\n");
        Files.writeString(Path.of("config", "gost_regions.yml"),
                "regions:\n  r9:\n    pos1:\n      - 1\n      - 64\n      - 1\n    pos2:\n      - 4\n      - 66\n      - 4\n");
        has(s.run("alice /gost reload", "alice /gostadmin pool"), "§a经济与区域配置已重新加载。",
                "入场费 §23§7", "服务器奖金 §25）");
        assertNotNull(RegionManager.get("r9"));
    }
}
