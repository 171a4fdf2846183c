/*
 * Plays whole matches one after another on one server through console lines, with short config
 * timings so each phase comes within a few hundred ticks. Boot logs in five players and has alice
 * mark, save and enable a region named arena; static fields hold the current match and the names
 * of the mother, guardian and two redeemers, which later tests reuse, so the order annotations
 * must stay. Helpers advance to an absolute game tick, space hits past invulnerability frames, and
 * read roles, balances and inventories. Later tests start fresh matches and check each way a match
 * ends and its payouts.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import static cn.lanvovik.gost_economy_mod_1787348268.core.PlayerRole.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession;
import cn.lanvovik.gost_economy_mod_1787348268.item.ModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;

/** J23–J33, J35: one server, games played one after another through the console. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MatchTest {
    static final List<String> FOUR = List.of("alice", "bob", "carol", "dave");
    static ConsoleSession s;
    static GostGameManager m;
    static String mom, g, r1, r2;

    @BeforeAll
    static void boot() throws Exception {
        // At 20 ticks a second, preparation is 200 ticks, items come every 200, the guardian wakes
        // at 600 and the game ends at 2400; the hunter phase is expected by tick 1220.
        s = ConsoleSession.start("[game_flow]\npreparationSeconds = 10\ntotalGameSeconds = 120\nhunterPhaseStartSeconds = 59\n"
                + "motherImmobileSeconds = 5\nghostRespawnSeconds = 3\n[items]\nitemDispatchSeconds = 10\nreaperAttackCooldownTicks = 10\n"
                + "secondChanceCooldownSeconds = 30\n[holy_guardian]\nholyGuardianTriggerSeconds = 30\n");
        // The two clicks mark corners 10,63,10 and 30,70,30, which /area save stores as arena.
        s.run("login alice op", "login bob", "login carol", "login dave", "login erin", "alice give magma_cream",
                "alice click left 10 63 10", "alice click right 30 70 30", "alice /area save arena", "alice /area enable arena");
    }

    static ServerPlayer p(String n) { return s.player(n); }
    static PlayerRole role(String n) { return m.data(p(n)).role; }
    /**
     * Ticks only the gap from the current game tick to t.
     */
    static String tickTo(int t) { return s.run("tick " + (t - m.gameTicks())); }
    static String show(String n) { return s.run(n + " show"); }
    static String[] rep(String line, int n) { String[] a = new String[n]; Arrays.fill(a, line); return a; }
    /** n hits, each after the victim's invulnerability frames (10 ticks) are over. */
    static String hits(String attacker, String victim, int n) {
        StringBuilder b = new StringBuilder();
        // 10 ticks before each hit let the victim's frames run out so the hit counts.
        for (int i = 0; i < n; i++) b.append(s.run("tick 10", attacker + " attack " + victim));
        return b.toString();
    }
    static double bal(UUID u) { return GostGameData.get(s.console.server()).balance(u); }
    static double bal(String n) { return bal(p(n).m_20148_()); }
    static boolean inArena(String n) {
        double x = p(n).m_20185_(), z = p(n).m_20189_();
        // x and z from 10 to below 31 cover the block corners 10 and 30 inclusive.
        return x >= 10 && x < 31 && z >= 10 && z < 31;
    }
    static int count(String n, Item it) {
        Inventory inv = p(n).m_150109_();
        int c = 0;
        // Counts the first 36 slots only.
        for (int i = 0; i < 36; i++) if (inv.m_8020_(i).m_150930_(it)) c += inv.m_8020_(i).m_41613_();
        return c;
    }
    static List<String> with(PlayerRole r) {
        List<String> out = new ArrayList<>();
        for (GostPlayerData d : m.allPlayers().values()) if (d.role == r) out.add(d.playerName);
        return out;
    }
    static boolean has(String out, String regex) { return Pattern.compile(regex).matcher(out).find(); }
    /** The digits of the countdown broadcasts ("[all] " + colour code + N + " ..."). */
    static List<String> countdown(String out) {
        List<String> l = new ArrayList<>();
        // Picks broadcast lines that start with a colour code and one digit, such as 3, 2 and 1.
        for (Matcher mt = Pattern.compile("(?m)^\\[all\\] .e(\\d) ").matcher(out); mt.find(); ) l.add(mt.group(1));
        return l;
    }
    static String start(String... names) {
        StringBuilder b = new StringBuilder();
        // Each player pays 10 and joins; the 200 ticks finish preparation, then the match and
        // mother are read through the first name.
        for (String n : names) b.append(s.run(n + " give emerald 10", n + " /gost join"));
        b.append(s.run("tick 200"));
        m = GostGameManager.matchOf(p(names[0]));
        mom = m.data(m.motherId()).playerName;
        return b.toString();
    }

    @Test @Order(1) // J23
    void preparationCountsDownInTheLastSecondsAndCancelsBelowTwoPlayers() {
        // After 120 ticks no countdown has shown yet; the last 80 show 3, 2, 1 and then cancel,
        // since alice is alone.
        String early = s.run("alice give emerald 10", "alice /gost join", "tick 120"), out = s.run("tick 80");
        assertTrue(early.contains("准备阶段开始") && countdown(early).isEmpty(), early);
        assertTrue(out.contains("玩家不足 2 人"), out);
        assertNull(GostGameManager.matchOf(p("alice")));
        assertEquals(10, bal("alice"), 1e-9, "the fee comes back");
        assertEquals(List.of("3", "2", "1"), countdown(out), out);
    }

    @Test @Order(2) // J24
    void gameStartPoolsFeesPicksMotherAndMovesEveryoneIntoTheRegion() {
        // The stones are dave's held inventory; the two mobs inside the region must be gone a tick
        // after start.
        s.run("dave give stone 5", "mob monster 15 64 15", "mob creature 20 64 20");
        String out = start("alice", "bob", "carol", "dave");
        assertTrue(out.contains("Gost 对局开始") && out.contains("活动区域："), out);
        assertEquals("arena", m.activeRegion().name);
        // Four fees of 10 plus the bonus of 20 give 60.
        assertEquals(10 * 4 + 20, m.prizePool());
        assertEquals(List.of(mom), with(MOTHER));
        for (String n : FOUR) {
            String sh = show(n);
            boolean mother = n.equals(mom);
            assertTrue(sh.contains(mother ? "health 100.0/100.0" : "health 20.0/20.0"), sh);
            assertTrue(sh.contains(mother ? "team gost_ghosts" : "team gost_humans") && sh.contains("speed modifier gost_darkness"), sh);
            // No slot lines means the inventory was emptied.
            assertFalse(sh.contains(" slot "), sh);
            assertTrue(inArena(n) && p(n).m_20186_() == 64, sh);
        }
        out = s.run("tick 1", "entities");
        assertFalse(out.contains("zombie") || out.contains("pig"), out);
        assertTrue(s.run("erin /gost join").contains("对局进行中"));
    }

    @Test @Order(3) // J33
    void noMobSpawnsInsideTheActiveRegion() {
        assertTrue(s.run("mob monster 15 64 15").contains("spawn blocked"));
        assertTrue(s.run("mob monster 50 64 50").contains("spawned"));
    }

    @Test @Order(4) // J25
    void everyTickLocksMotherKeepsPlayersInAndNormalisesHotbar() {
        List<String> hs = with(HUMAN);
        String h = hs.get(0), h2 = hs.get(1);
        double mx = p(mom).m_20185_();
        // The mother is locked for the first 5 s (100 ticks), so the teleport is undone on the
        // next tick.
        s.run(mom + " tp 50 64 50", "tick 1");
        assertEquals(mx, p(mom).m_20185_());
        assertTrue(show(mom).contains("effect slowness 251"));
        assertTrue(tickTo(100).contains("锁定解除"));
        s.run(mom + " tp 11 64 11", "tick 1");
        assertEquals(11.0, p(mom).m_20185_());
        // Both start at food 10: the sneaking human ends at 11, the sprinting one loses nothing.
        p(h).m_36324_().setFoodLevel(10);
        p(h2).m_36324_().setFoodLevel(10);
        s.run(h + " tp 100 64 100", h + " sneak on", h2 + " sprint on", "tick 10", h2 + " sprint off",
                mom + " give gost_economy_mod_1787348268:teleport_pearl 10");
        String out = s.run("tick 10");
        assertTrue(out.contains("你离开了游戏区域") && inArena(h), out);
        assertEquals(11, p(h).m_36324_().getFoodLevel());
        assertEquals(10, p(h2).m_36324_().getFoodLevel());
        assertTrue(p(h2).m_20142_());
        assertTrue(show(h2).contains("effect darkness"));
        // After 10 ticks only 9 of the 10 pearls remain in the main slots and slot 9 is empty.
        assertEquals(9, count(mom, ModItems.TELEPORT_PEARL.get()));
        assertTrue(p(mom).m_150109_().m_8020_(9).m_41619_());
    }

    @Test @Order(5) // J26
    void itemDispatchRevealsBindsRedeemersAndGivesRoleSets() {
        // 201 is just past the 200-tick dispatch; the mother's full slots produce an action-bar
        // notice.
        String out = tickTo(201);
        assertTrue(out.contains("道具发放") && out.contains("[" + mom + "] actionbar: §c物品栏已满"), out);
        for (String n : FOUR) assertTrue(show(n).contains("effect glowing"), n);
        List<String> rs = with(REDEEMER);
        // One redeemer per dispatch: one now and two after the second at 401.
        assertEquals(1, rs.size());
        assertTrue(p(rs.get(0)).m_150109_().m_8020_(0).m_150930_(ModItems.HOLY_REDEMPTION.get()));
        for (String n : with(HUMAN)) assertEquals(1, count(n, ModItems.SOUL_CONTROL.get()), n);
        assertEquals(0, count(mom, ModItems.SOUL_DETECTOR.get()));
        tickTo(401);
        assertEquals(2, with(REDEEMER).size());
        for (String n : FOUR) {
            // No item sits past slot 8, and no one holds more than one of either limited item.
            for (int i = 9; i < 36; i++) assertTrue(p(n).m_150109_().m_8020_(i).m_41619_(), n + " slot " + i);
            assertTrue(count(n, ModItems.SECOND_CHANCE.get()) <= 1 && count(n, ModItems.HOLY_REDEMPTION.get()) <= 1, n);
        }
    }

    @Test @Order(6) // J27
    void holyGuardianAwakesAtTriggerTimeAndIsNeverARedeemer() {
        // Dormant at 599, the guardian wakes exactly at 600, the 30 s trigger.
        tickTo(599);
        assertFalse(m.holyGuardianActive());
        String out = tickTo(600);
        g = m.data(m.holyGuardianId()).playerName;
        r1 = with(REDEEMER).get(0);
        r2 = with(REDEEMER).get(1);
        assertTrue(out.contains("神圣守护阶段") && out.contains("成为圣佑者"), out);
        assertEquals(HOLY_GUARDIAN, role(g));
        assertEquals(3, m.data(p(g)).holyProtectionsLeft);
    }

    @Test @Order(7) // J29 (infection stage)
    void ghostHitsInfectOnlyAfterGuardianChargesAndSecondChance() {
        // A redeemer hitting another redeemer starts no infection.
        assertFalse(s.run(r2 + " attack " + r1).contains("感染进度"));
        String out = s.run(rep(mom + " attack " + r1, 3));
        assertFalse(out.contains("神圣守护"), "clicks inside the frames of a damaging hit are ignored: " + out);
        // After the frames, three quick hits are each blocked and use up all 3 of the guardian's
        // charges.
        out = s.run("tick 10", mom + " attack " + r1, mom + " attack " + r1, mom + " attack " + r1);
        assertEquals(3, out.split("神圣守护抵挡了鬼的攻击", -1).length - 1, out);
        assertEquals(0, m.data(p(g)).holyProtectionsLeft);
        // With the charges gone, r1's second chance absorbs the next hit.
        assertTrue(s.run(mom + " attack " + r1).contains("第二次机会生效"));
        out = s.run(rep(mom + " attack " + r1, 2));
        // Of two clicks only the first lands, giving progress 1 of 3.
        assertTrue(out.contains("感染进度 1/3") && !out.contains("感染进度 2/3"), out);
        out = hits(mom, r1, 1);
        assertTrue(out.contains("感染进度 2/3") && role(r1) == REDEEMER, out);
        // The third counted hit turns r1 into a ghost and is credited to the mother.
        assertTrue(hits(mom, r1, 1).contains(r1 + " 被 " + mom + " 感染成了鬼"));
        assertEquals(GHOST, role(r1));
        assertEquals(1, m.data(p(mom)).infectionCount);
        // The team change shows after 20 ticks.
        assertTrue(s.run("tick 20", r1 + " show").contains("team gost_ghosts"));
    }

    @Test @Order(8) // J28
    void hunterStagePrefersGuardianGivesReaperAndTakesRedemptions() {
        // By 1220 the hunter phase has begun, the guardian is chosen as hunter and its charges are
        // back at 3.
        assertTrue(tickTo(1220).contains("猎魔人阶段开始"));
        assertEquals(p(g).m_20148_(), m.hunterId());
        assertEquals(HUNTER, role(g));
        assertEquals(3, m.data(p(g)).holyProtectionsLeft);
        assertTrue(p(g).m_150109_().m_8020_(0).m_150930_(ModItems.REAPER.get()) && p(g).m_150109_().f_35977_ == 0);
        // Every holy redemption is taken back when the hunter phase opens.
        for (String n : FOUR) assertEquals(0, count(n, ModItems.HOLY_REDEMPTION.get()), n);
    }

    @Test @Order(9) // J29 (hunter stage)
    void inHunterStageOnlyTheMotherMayHitTheHunter() {
        // In this stage hits from the ghost r1 and the mother leave the redeemer r2's health
        // unchanged.
        float h = p(r2).m_21223_();
        assertFalse(s.run(r1 + " attack " + r2, mom + " attack " + r2).contains("感染进度"));
        assertEquals(h, p(r2).m_21223_());
        h = p(g).m_21223_();
        s.run(r1 + " attack " + g);
        assertEquals(h, p(g).m_21223_(), "a plain ghost's hit on the hunter must be cancelled");
        assertTrue(s.run(mom + " attack " + g).contains("神圣守护抵挡了鬼的攻击"), "the hunter's own charge blocks the mother");
    }

    @Test @Order(10) // J31
    void hunterDoesNotHeal() {
        // Both at 10 health; only the non-hunter gains the 5 healed.
        p(g).m_21153_(10);
        p(r2).m_21153_(10);
        s.run(g + " heal 5", r2 + " heal 5");
        assertEquals(10f, p(g).m_21223_());
        assertEquals(15f, p(r2).m_21223_());
    }

    @Test @Order(11) // J30 (fully charged every reaperAttackCooldownTicks = 10)
    void reaperCountsOnlyFullyChargedHitsAndKillsAGhostAtTwo() {
        // The swing at r2 spends the charge, so the next one on r1 (out of its frames) is ignored.
        String out = s.run("tick 10", g + " attack " + r1, "tick 10", g + " attack " + r2, g + " attack " + r1);
        assertTrue(out.contains("命中 1/2") && !out.contains("命中 2/2"), out);
        out = s.run("tick 10", g + " attack " + r1);
        // Two fully charged hits kill the ghost, who becomes a spectator.
        assertTrue(out.contains("命中 2/2") && out.contains("观战"), out);
        assertTrue(show(r1).contains("SPECTATOR") && m.data(p(r1)).dead);
    }

    @Test @Order(12) // J30
    void killedGhostRespawnsAfterGhostRespawnSeconds() {
        // Ghost respawn is 3 s (60 ticks); after 80 r1 is back in survival, at full ghost health
        // inside the arena, and the hit count restarts at 1 of 2.
        String sh = s.run("tick 80", r1 + " show");
        assertTrue(sh.contains("SURVIVAL") && sh.contains("health 100.0/100.0") && inArena(r1), sh);
        String out = s.run(g + " attack " + r1);
        assertTrue(out.contains("命中 1/2") && !m.data(p(r1)).dead, out);
    }

    @Test @Order(13) // J30 + J32 (human win)
    void hunterKillingMotherWinsForHumansAndSettles() {
        StringBuilder b = new StringBuilder();
        // The mother needs 4 counted hits; 40 ticks apart keeps the reaper charged and the frames
        // over.
        for (int i = 0; i < 4; i++) b.append(s.run("tick 40", g + " attack " + mom));
        String out = b.toString();
        assertTrue(out.contains("命中 4/4") && out.contains("人类胜利") && has(out, "奖池 .260 "), out);
        assertTrue(out.contains("排行榜 TOP 4") && out.contains(" #4 ") && out.contains("本局个人数据"), out);
        assertTrue(out.contains("[" + r2 + "] screen: Gost"), out);
        assertNull(GostGameManager.matchOf(p(g)));
        for (String n : FOUR) {
            String sh = show(n);
            assertTrue(sh.contains("health 20.0/20.0, SURVIVAL, team none") && !sh.contains("speed modifier") && !sh.contains("gost_economy"), sh);
        }
        // dave gets back the 5 stones he held when joining.
        assertTrue(show("dave").contains("5 stone"));
        assertTrue(s.run("mob monster 16 64 16").contains("spawned"));
        // 30 % of the pool of 60 goes to the ghost side, 18 between the mother and r1.
        assertEquals(18, bal(mom) + bal(r1), 1e-9);
        // 70 % of 60 split by survival between the hunter and the redeemer (equal), plus 2 × 2 for the hunter's kills
        assertEquals(21, bal(r2), 1e-9);
        // 21 plus 2 for each of the 2 kills gives 25.
        assertEquals(25, bal(g), 1e-9);
        assertEquals(1, GostGameData.get(s.console.server()).getOrCreate(p(g).m_20148_()).totalWins);
    }

    @Test @Order(14) // J32 (ghost win) + J30 (a human who dies)
    void humanWhoDiesTurnsGhostAndNoHumanLeftIsGhostWin() {
        start("bob", "carol");
        String h = mom.equals("bob") ? "carol" : "bob";
        double hb = bal(h), mb = bal(mom);
        // heal -19 leaves the human at 1 health, so one hit would kill; the human is infected
        // instead of dying.
        String out = s.run("tick 40", h + " heal -19", mom + " attack " + h);
        assertTrue(out.contains(h + " 被 " + mom + " 感染成了鬼") && !out.contains("died"), out);
        assertEquals(GHOST, role(h));
        // One tick later no human is left, so the ghosts win.
        out = s.run("tick 1");
        assertTrue(out.contains("鬼胜利") && out.contains("奖池全归鬼阵营"), out);
        // the whole pool (40) to the ghosts: weight 0.7 × survival share + 0.3 × infection share
        assertEquals(26, bal(mom) - mb, 1e-9);
        // Both ghosts survive, so the survival share of 28 splits 14 each, and the mother's one
        // infection takes the whole infection share of 12.
        assertEquals(14, bal(h) - hb, 1e-9);
    }

    @Test @Order(15) // J29 + J30 (the mother and the hunter)
    void motherInfectingTheHunterIsGhostWin() {
        start("alice", "bob", "dave");
        List<String> hs = with(HUMAN);
        // Once the first human is infected early, the only human left becomes hunter.
        String hunter = hs.get(1);
        s.run("tick 40");
        // Three counted hits at tick 40, before any guardian or second chance exists, infect the
        // first human.
        hits(mom, hs.get(0), 3);
        tickTo(1220);
        assertEquals(GamePhase.GAME, m.phase(), "the hunter still counts as a living human");
        assertEquals(HUNTER, role(hunter));
        // Infecting the hunter takes 4 hits, and two clicks in one tick count once.
        String out = s.run(mom + " attack " + hunter, mom + " attack " + hunter);
        assertTrue(out.contains("感染进度 1/4") && !out.contains("感染进度 2/4"), "a click inside the frames: " + out);
        out = hits(mom, hunter, 3);
        assertTrue(out.contains("感染进度 4/4") && out.contains("鬼胜利"), out);
        // The settlement line credits 25 for taking the hunter.
        assertTrue(has(out, "击杀猎魔人 \\+.25 "), out);
    }

    @Test @Order(16) // J32 (timer)
    void timerWithAHumanAliveIsHumanWinSplitSeventyThirty() {
        start("alice", "dave");
        String h = mom.equals("alice") ? "dave" : "alice";
        double hb = bal(h), mb = bal(mom);
        // Tick 2400 is the 120 s limit; with a human alive the humans win.
        String out = tickTo(2400);
        assertTrue(out.contains("人类胜利"), out);
        // Of the pool of 40, 70 % (28) goes to the human and 30 % (12) to the mother.
        assertEquals(28, bal(h) - hb, 1e-9);
        assertEquals(12, bal(mom) - mb, 1e-9);
    }

    @Test @Order(17) // J32 (draw)
    void stopWithNobodyLeftIsDrawPaysNothingAndRematches() {
        s.run("bob give stone 7");
        start("bob", "carol");
        UUID bob = p("bob").m_20148_();
        double b = bal(bob);
        // Both joined players leave before the stop, so the result is a draw with nothing paid.
        String out = s.run("logout bob", "logout carol", "alice /gost stop");
        assertTrue(out.contains("平局") && out.contains("10 秒后自动重赛"), out);
        assertEquals(b, bal(bob));
        // The rematch starts 10 s (200 ticks) later.
        out = s.run("tick 200");
        assertTrue(out.contains("平局重赛开始") && out.contains("准备阶段开始"), out);
    }

    @Test @Order(18) // J35
    void loginDuringPreparationHintsAndGivesBackAHeldInventory() {
        // bob returns during the rematch preparation and gets back the 7 stones he held when he
        // joined.
        String out = s.run("login bob");
        assertTrue(out.contains("[bob] §6§l【Gost】§e准备阶段进行中") && out.contains("背包物品已归还"), out);
        assertTrue(show("bob").contains("7 stone"));
        assertTrue(s.run("alice /gost stop").contains("管理员强制取消了准备阶段"));
        // After the stop there is no preparation, so carol's login gets no hint.
        assertFalse(s.run("login carol").contains("准备阶段进行中"));
    }

    @Test @Order(19) // J32 (a refused join takes no share)
    void onlyPlayersWhoJoinedShareThePoolAndWin() {
        // erin holds only 5, under the fee of 10, so her join is refused and only alice and carol
        // play.
        String out = s.run("alice give emerald 10", "alice /gost join", "erin give emerald 5", "erin /gost join",
                "carol give emerald 10", "carol /gost join", "tick 200");
        assertTrue(out.contains("你的余额不足"), out);
        m = GostGameManager.matchOf(p("alice"));
        String h = role("alice") == MOTHER ? "carol" : "alice";
        double hb = bal(h);
        out = s.run("tick 5", "alice /gost stop");
        // Two fees of 10 plus the bonus of 20 give 40.
        assertTrue(out.contains("人类胜利") && has(out, "奖池 .240 "), out);
        // The human takes the 70 % share, 28.
        assertEquals(28, bal(h) - hb, 1e-9);
        assertEquals(0, bal("erin"));
        // A refused join leaves erin with neither a payout nor a win.
        assertEquals(0, GostGameData.get(s.console.server()).getOrCreate(p("erin").m_20148_()).totalWins);
    }
}
