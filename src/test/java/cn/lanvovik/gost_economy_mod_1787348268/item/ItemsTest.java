/*
 * Runs one four-player match through a scripted console session and checks what each mod item's
 * right click does: its messages, effects, cooldowns, inventory changes and movement. It also
 * checks the summoned ice ball and teleport pearl entities. The @BeforeAll logs in five players,
 * has four of them join, starts the match and stores the mother and the other three players in M,
 * A, B and C. Every test shares this one session and match, so the @Order values matter. Later
 * tests depend on state that earlier ones leave behind: the adrenaline cooldown from test 3, C
 * infected in test 5, and B made redeemer in test 8.
 */
package cn.lanvovik.gost_economy_mod_1787348268.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostPlayerData;
import cn.lanvovik.gost_economy_mod_1787348268.core.PlayerRole;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** J38–J50: the items' right clicks in a running match, and the two registered entity types. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ItemsTest {
    /**
     * The trailing colon lets a bare item id be appended to form a full registry name, both for
     * the registry lookup in item and for the give commands in use.
     */
    private static final String MOD = "gost_economy_mod_1787348268:";
    private static ConsoleSession s;
    private static GostGameManager game;
    /** M is the mother; A, B, C the humans of the match; eve never joins. */
    private static String M, A, B, C;

    /**
     * Config values set the stage timings: 60 s total, with the hunter stage from 50 s. Item
     * dispatch and the guardian trigger are pushed far out, so only the tests' own commands hand
     * out items or pick a guardian.
     */
    @BeforeAll
    static void startMatch() throws Exception {
        // Hunter stage at game tick 200 (60 s game, 50 s before its end); no dispatch, no guardian on its own.
        s = ConsoleSession.start("[game_flow]\nmotherRandomLock = false\nallowMultipleMatches = true\ntotalGameSeconds = 60\nhunterPhaseStartSeconds = 50\n"
                + "[items]\nitemDispatchSeconds = 600\nteleportPearlCooldownSeconds = 15\n[holy_guardian]\nholyGuardianTriggerSeconds = 3600\n");
        // eve logs in but never joins here, so she stays outside every match and serves as the
        // non-participant in later tests.
        List<String> lines = new ArrayList<>(List.of("login alice op", "login bob", "login carl", "login dave", "login eve"));
        for (String n : List.of("alice", "bob", "carl", "dave")) lines.addAll(List.of(n + " give emerald 10", n + " /gost join"));
        lines.add("alice /gost start");
        s.run(lines.toArray(String[]::new));
        // The match is found through alice, who started it; the other three joined the same one.
        game = GostGameManager.matchOf(s.player("alice"));
        List<String> humans = new ArrayList<>();
        for (String n : List.of("alice", "bob", "carl", "dave")) {
            // The loop keeps login order, so A, B and C are the non-mother players in the order
            // alice, bob, carl, dave.
            if (data(n).role == PlayerRole.MOTHER) M = n;
            else humans.add(n);
        }
        // With four joiners and one mother there are exactly three humans. get throws if the match
        // made fewer.
        A = humans.get(0);
        B = humans.get(1);
        C = humans.get(2);
    }

    private static GostPlayerData data(String name) {
        return game.data(s.player(name).m_20148_());
    }

    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(MOD + id));
    }

    /**
     * Scans every inventory slot and returns the first one holding the item, or -1 if none does.
     * The tests use -1 to confirm that a thrown or consumed item is gone.
     */
    private static int slotOf(String who, String id) {
        Inventory inv = s.player(who).m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(item(id))) return i;
        return -1;
    }

    /** Holds the item (given first if the player has none) and right-clicks / eats it. */
    private static String use(String who, String id) {
        // The item is given only when missing, so an item kept after a refused use is reused
        // rather than stacked. slotOf is called again afterwards because the give may have put the
        // item in any slot.
        if (slotOf(who, id) < 0) s.run(who + " give " + MOD + id);
        return s.run(who + " hold " + slotOf(who, id), who + " use");
    }

    private static String show(String who) {
        return s.run(who + " show");
    }

    /**
     * True while the player's item cooldowns still hold this item.
     */
    private static boolean onCooldown(String who, String id) {
        return s.player(who).m_36335_().m_41519_(item(id));
    }

    @Test
    @Order(1)
    void teleportPearlIsThrownMovesItsOwnerAndCoolsDown() {
        // The arguments are x y z yaw pitch, so A looks along +z (yaw 0) and 60 degrees down. The
        // landing point therefore has z > 2 and a height below the starting 70.
        s.run(A + " tp 0.5 70 0.5 0 60");
        String out = use(A, "teleport_pearl");
        assertTrue(out.contains("传送珍珠已投掷") && out.contains("actionbar: §b15 秒冷却中"), out);
        assertTrue(s.run("entities").contains("minecraft:ender_pearl"));
        assertEquals(-1, slotOf(A, "teleport_pearl"));
        // 15 s teleportPearlCooldownSeconds × 20 ticks = 300 ticks.
        assertTrue(show(A).contains("cooldown " + MOD + "teleport_pearl 300 ticks"));
        s.run("tick 40");
        Vec3 at = s.player(A).m_20182_();
        assertTrue(at.f_82481_ > 2 && at.f_82480_ < 65, "moved to the landing point: " + at);
        assertFalse(s.run("entities").contains("ender_pearl"));
        out = use(A, "teleport_pearl");
        // 40 ticks = 2 s have passed, so 15 − 2 = 13 s remain.
        assertTrue(out.contains("传送珍珠正在冷却，剩余 §e13 秒"), out);
        assertFalse(s.run("entities").contains("ender_pearl"));
        assertTrue(slotOf(A, "teleport_pearl") >= 0, "a refused throw keeps the pearl");
    }

    @Test
    @Order(2)
    void stinkySteakGivesSpeedThreeAndGlowing() {
        // eve is in no match, yet the steak still works; compare adrenaline, which test 4 shows
        // refusing her.
        String out = use("eve", "stinky_steak");
        assertTrue(out.contains("臭牛排生效"), out);
        String shown = show("eve");
        assertTrue(shown.contains("effect speed 3 (280 ticks)") && shown.contains("effect glowing 1 (200 ticks)"), shown);
    }

    @Test
    @Order(3)
    void adrenalineRageLevitationAndDashSpear() {
        // This use starts the adrenaline cooldown that test 4 runs into.
        use(A, "adrenaline");
        assertTrue(show(A).contains("effect speed 2 (200 ticks)"));
        use(M, "rage_potion");
        assertTrue(show(M).contains("effect speed 2 (200 ticks)"));
        use(B, "levitation_potion");
        String shown = show(B);
        // Levitation lasts 90 ticks (4.5 s), and the potion's 200-tick cooldown shows up next to
        // it.
        assertTrue(shown.contains("effect levitation 1 (90 ticks)") && shown.contains("levitation_potion 200 ticks"), shown);

        s.run(A + " tp 10.5 64 0.5 -90 0"); // looking along +x
        String out = use(A, "dash_spear");
        assertTrue(out.contains("冲刺矛向前冲刺"), out);
        Vec3 v = s.player(A).getDeltaMovement();
        // Yaw −90 faces +x, so the whole horizontal push is on x: 5.5 × 0.454 ≈ 2.50, with z near
        // 0 and a fixed upward 0.2.
        assertEquals(5.5 * 0.454, v.f_82479_, 0.01);
        assertEquals(0.2, v.f_82480_, 1e-6);
        assertEquals(0.0, v.f_82481_, 0.01);
        s.run("tick 1");
        // Starting from x 10.5, one tick must carry A past 12.5, that is, more than 2 blocks.
        assertTrue(s.player(A).m_20185_() > 12.5, "launched: " + s.player(A).m_20182_());
    }

    @Test
    @Order(4)
    void itemsRefuseOutsideAGameForTheWrongSideAndDuringCooldown() {
        String out = use("eve", "adrenaline");
        assertTrue(out.contains("当前不在对局中"), out);
        assertFalse(onCooldown("eve", "adrenaline"));
        assertFalse(show("eve").contains("effect speed 2"));
        // With allowMultipleMatches on, eve's join creates a second match that is not yet started,
        // and items are refused there too.
        s.run("eve give emerald 10", "eve /gost join"); // a second match, still preparing
        assertTrue(use("eve", "adrenaline").contains("当前不在对局中"));
        assertFalse(onCooldown("eve", "adrenaline"));

        // A is human, and rage_potion is ghost-only. A refusal sets no cooldown.
        out = use(A, "rage_potion");
        assertTrue(out.contains("只有鬼阵营"), out);
        assertFalse(onCooldown(A, "rage_potion"));

        out = use(A, "adrenaline"); // still cooling from its use one tick ago
        assertTrue(out.contains("肾上腺素冷却中") && out.contains("§e10 "), out);
        assertFalse(out.contains("肾上腺素生效"));
    }

    @Test
    @Order(5)
    void soulControlFreezesLiveGhostsAndSoulDetectorRevealsEveryParticipant() {
        // Infecting C gives two live ghosts, M and C, which is the count of 2 expected from
        // soul_control.
        game.infectPlayer(s.player(C));
        String out = use(B, "soul_control");
        assertTrue(out.contains("控魂术控制了 2 名"), out);
        // 120 ticks = 6 s of slowness at level 251.
        assertTrue(show(M).contains("effect slowness 251 (120 ticks)"));
        assertTrue(show(C).contains("effect slowness 251 (120 ticks)"));
        assertFalse(show(A).contains("slowness"));
        assertTrue(onCooldown(B, "soul_control"));

        out = use(M, "soul_detector");
        // 25 s × 20 = 500 ticks, which is the glowing duration checked on each of the four
        // participants. eve, outside the match, gets none.
        assertTrue(out.contains("所有玩家位置已揭示 25 秒"), out);
        for (String n : List.of(M, A, B, C)) assertTrue(show(n).contains("effect glowing 1 (500 ticks)"), n);
        assertFalse(show("eve").contains("(500 ticks)"));
        // C is an infected ghost, not the mother.
        assertTrue(use(C, "soul_detector").contains("只有母体"), "a plain ghost is refused");
    }

    @Test
    @Order(6)
    void secondChanceRightClickTellsReadyOrCoolingDown() {
        String out = use(B, "second_chance");
        assertTrue(out.contains("第二次机会已就绪") && out.contains("冷却 180 秒"), out);
        assertFalse(onCooldown(B, "second_chance"), "a right click does not start the cooldown");
        // The blocked infection leaves B human, which test 8 relies on when it makes B redeemer.
        s.run(M + " attack " + B); // the infection it blocks starts the cooldown
        assertTrue(onCooldown(B, "second_chance"));
        out = use(B, "second_chance");
        // Right after the block, the full 180 s remain.
        assertTrue(out.contains("第二次机会冷却中") && out.contains("§e180 "), out);
        assertFalse(out.contains("已就绪"));
    }

    @Test
    @Order(7)
    void iceBallSlowsThePlayerItHits() {
        // A looks along +z from z −20.5, and B stands 6 blocks ahead at z −14.5, in the ball's
        // path.
        s.run(A + " tp 0.5 64 -20.5 0 0", B + " tp 0.5 64 -14.5");
        String out = use(A, "ice_ball");
        assertTrue(out.contains("凝冰球已投掷"), out);
        assertTrue(s.run("entities").contains("minecraft:snowball"));
        assertEquals(-1, slotOf(A, "ice_ball"));
        // Six ticks give the ball time to reach B.
        s.run("tick 6");
        var slow = s.player(B).getEffect(net.minecraft.world.effect.MobEffects.f_19597_);
        // Slowness level 3 for 80 ticks, minus the ticks that passed after the hit, hence a
        // duration between 70 and 80.
        assertTrue(slow != null && slow.getAmplifier() == 3 && slow.getDuration() > 70 && slow.getDuration() <= 80, show(B));
        assertFalse(show(A).contains("slowness"));
        assertTrue(use(A, "ice_ball").contains("凝冰球冷却中"));
    }

    @Test
    @Order(8)
    void holyRedemptionTurnsTheNearestGhostWithinEightBackToHuman() {
        // The role is set directly, so no game mechanic is needed to make B redeemer.
        data(B).role = PlayerRole.REDEEMER;
        // C is 10 blocks from B and M is 40, so both are beyond the 8-block reach.
        s.run(B + " tp 40.5 64 0.5", C + " tp 50.5 64 0.5", M + " tp 80.5 64 0.5");
        String out = use(B, "holy_redemption");
        assertTrue(out.contains("周围 8 格内没有鬼玩家"), out);
        assertTrue(slotOf(B, "holy_redemption") >= 0, "a miss keeps the item");

        // C is now 5 blocks away and M 6, so the nearest ghost, C, is converted while M stays
        // mother.
        s.run(C + " tp 45.5 64 0.5", M + " tp 46.5 64 0.5");
        out = use(B, "holy_redemption");
        assertTrue(out.contains("[" + C + "] §d你被救赎者转化") && out.contains("救赎鬼 +§25 绿宝石"), out);
        assertEquals(PlayerRole.HUMAN, data(C).role);
        assertEquals(PlayerRole.MOTHER, data(M).role);
        assertTrue(show(C).contains("health 20.0/20.0"));
        // The 5-emerald reward is recorded as pending on B.
        assertEquals(5, data(B).pendingRewards);
        assertEquals(-1, slotOf(B, "holy_redemption"));
        assertTrue(use(A, "holy_redemption").contains("只有救赎者"));
    }

    @Test
    @Order(9)
    void reaperHitsGhostsInItsRadiusAndRedemptionIsRefusedInTheHunterStage() {
        // Forcing the guardian onto A makes A the one promoted when the hunter stage begins.
        s.run("alice /gostadmin divineguardian force " + A); // the guardian is the one made hunter
        // The loop ticks one at a time for at most 300 ticks (15 s), stopping as soon as the
        // hunter stage is active.
        for (int i = 0; i < 300 && !game.hunterActive(); i++) s.run("tick 1");
        assertEquals(PlayerRole.HUNTER, data(A).role);
        // C was redeemed in test 8, so C is infected again to have a second ghost here.
        game.infectPlayer(s.player(C));
        // Distances from A: human B at 1, M at 3, C at 10. Only M, the one ghost inside the
        // radius, is hit.
        s.run(A + " tp 60.5 64 0.5", M + " tp 63.5 64 0.5", B + " tp 61.5 64 0.5", C + " tp 70.5 64 0.5");
        String out = use(A, "reaper");
        assertTrue(out.contains("『收割』命中 1 名鬼"), out);
        // M loses 2 health from 100, while C keeps 100 and human B keeps 20.
        assertEquals(98.0f, s.player(M).m_21223_());
        assertEquals(100.0f, s.player(C).m_21223_());
        assertEquals(20.0f, s.player(B).m_21223_());
        // 200 ticks = 10 s, matching the §e10 in the refusal below.
        assertTrue(show(A).contains("cooldown " + MOD + "reaper 200 ticks"));
        out = use(A, "reaper");
        assertTrue(out.contains("收割技能冷却中") && out.contains("§e10 "), out);
        // The refused second use does no damage.
        assertEquals(98.0f, s.player(M).m_21223_());

        // B is still the redeemer from test 8, but redemption is refused in the hunter stage and
        // the item is kept.
        assertTrue(use(B, "holy_redemption").contains("猎魔人阶段已清除"));
        assertNotEquals(-1, slotOf(B, "holy_redemption"));
        assertTrue(use(B, "reaper").contains("只有猎魔人"));
    }

    @Test
    @Order(10)
    void summonedIceBallSlowsAndTeleportPearlMovesItsOwnerAndIsRemoved() {
        // frank logs in fresh and is in no match, which shows that the entities act on anyone they
        // hit.
        s.run("login frank", "frank tp 120.5 64 0.5", "eve tp 100.5 64 0.5");
        // The ball starts 4 blocks before frank along +z with velocity (0, 0, 1), so it reaches
        // him within the 5 ticks.
        s.run("summon " + MOD + "ice_ball 120.5 65 -3.5 0 0 1", "tick 5");
        var slow = s.player("frank").getEffect(net.minecraft.world.effect.MobEffects.f_19597_);
        assertTrue(slow != null && slow.getAmplifier() == 3 && slow.getDuration() > 74, show("frank"));
        assertFalse(s.run("entities").contains("ice_ball"), "the ball is gone at the hit");

        // The pearl belongs to eve and falls straight down (velocity y −0.5) from above z 10.5, so
        // she is moved to z 10.5 at ground level.
        String out = s.run("summon " + MOD + "teleport_pearl 100.5 66 10.5 0 -0.5 0 eve", "tick 5");
        assertTrue(out.contains("[eve] §b传送珍珠把你带到了落点"), out);
        Vec3 at = s.player("eve").m_20182_();
        assertEquals(10.5, at.f_82481_, 0.01);
        assertTrue(at.f_82480_ < 64.01, "at the landing point: " + at);
        assertFalse(s.run("entities").contains("teleport_pearl"));

        // No owner, hitting eve: nobody is moved, the pearl is gone at the hit.
        s.run("summon " + MOD + "teleport_pearl 100.5 65 7.5 0 0 1", "tick 3");
        // Exact coordinate equality proves the ownerless pearl did not move eve at all.
        Vec3 now = s.player("eve").m_20182_();
        assertTrue(now.f_82479_ == at.f_82479_ && now.f_82480_ == at.f_82480_ && now.f_82481_ == at.f_82481_, "not moved: " + now);
        assertFalse(s.run("entities").contains("teleport_pearl"));
    }
}
