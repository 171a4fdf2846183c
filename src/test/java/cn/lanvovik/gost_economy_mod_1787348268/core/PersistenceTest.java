/*
 * Checks that balances, leaderboard entries, region files and inventories held by a match outlive
 * a server stop and start within one console session. restart stops the server, asserts that it
 * stopped, starts it again and runs the given commands, so every assertion after it reads reloaded
 * data. data() looks the instance up from the current server on each call instead of holding one.
 * The tests run in order and share players and regions, so earlier tests set up later ones.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J36 balances and leaderboard survive a restart, J37 regions are saved on server stop. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PersistenceTest {
    static ConsoleSession s;

    @BeforeAll
    static void boot() throws Exception {
        s = ConsoleSession.start("");
    }

    static GostGameData data() {
        return GostGameData.get(s.console.server());
    }

    static String restart(String... after) {
        String out = s.run("stop");
        assertTrue(out.contains("server stopped"), out);
        s.console.start();
        // Only the output of the commands run after the restart is returned, not the stop output.
        return s.run(after);
    }

    /** Earnings, kills and wins of each entry, in top() order. */
    static String totals() {
        StringBuilder sb = new StringBuilder();
        // Joining up to ten entries into one string lets a whole leaderboard be compared before
        // and after a restart with a single assert.
        for (Map.Entry<UUID, GostGameData.LeaderboardEntry> e : data().top(10)) {
            sb.append(e.getKey()).append(' ').append(e.getValue().totalEarnings).append('/')
                    .append(e.getValue().totalKills).append('/').append(e.getValue().totalWins).append(';');
        }
        return sb.toString();
    }

    @Test
    @Order(1)
    void balancesAndLeaderboardSurviveRestart() {
        // A match settled by /gost stop fills the leaderboard and the balances.
        s.run("login alice op", "login bob", "alice give emerald 20", "bob give emerald 20",
                "alice /gost join", "bob /gost join", "alice /gost start", "alice /gost stop");
        UUID alice = s.player("alice").m_20148_();
        // The extra 0.25 gives the balance a fractional part, so the equality checks after each
        // restart prove that fractions survive loading.
        data().addBalance(alice, 0.25);
        String before = totals();
        double balance = data().balance(alice);
        // There are two entries, one for each player in the stopped match.
        assertEquals(2, data().all().size(), before);
        assertTrue(balance > 1 && balance % 1 == 0.25, "balance " + balance);

        String out = restart("login alice", "alice /gost wallet");
        assertEquals(before, totals());
        assertEquals(balance, data().balance(alice));
        assertTrue(out.contains("§2" + balance + " 绿宝石"), out);

        // A withdrawal alone (nothing else changed since loading) is saved too: no second payout.
        s.run("alice /gost withdraw");
        assertEquals(0.25, data().balance(alice));
        restart("login alice");
        // A balance that is still 0.25 after the restart shows the withdrawal was saved. Otherwise
        // the pre-withdrawal balance would return and could be paid out again.
        assertEquals(0.25, data().balance(alice));
        assertEquals(before, totals());
    }

    @Test
    @Order(2)
    void loadSkipsKeysThatAreNotUuids() {
        UUID id = UUID.randomUUID();
        // Builds a save tag by hand, with one valid UUID key and one invalid key in each section.
        // The entries use integer fields, and the balances use double values.
        CompoundTag entry = new CompoundTag();
        entry.m_128405_("earnings", 7);
        entry.m_128405_("kills", 2);
        entry.m_128405_("wins", 1);
        CompoundTag lb = new CompoundTag();
        lb.m_128365_("not-a-uuid", entry);
        lb.m_128365_(id.toString(), entry);
        CompoundTag vb = new CompoundTag();
        vb.m_128347_("bad", 9.5);
        vb.m_128347_(id.toString(), 1.5);
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("leaderboard", lb);
        tag.m_128365_("virtual_balances", vb);

        // Loading has to skip the bad keys rather than fail, leaving exactly one leaderboard entry
        // and one balance.
        GostGameData loaded = new GostGameData(tag);
        assertEquals(1, loaded.all().size());
        assertEquals(List.of(7, 2, 1), List.of(loaded.all().get(id).totalEarnings,
                loaded.all().get(id).totalKills, loaded.all().get(id).totalWins));
        assertEquals(1.5, loaded.balance(id));
    }

    @Test
    @Order(3)
    void regionsAreWrittenOnStopAndReadOnStart() throws Exception {
        s.run("login carol op", "carol give magma_cream", "carol click left 100 64 100",
                "carol click right 110 70 110");
        String out = s.run("carol /area save arena", "carol /area enable arena");
        assertTrue(out.contains("arena"), out);
        // Remove the files the commands wrote, so only the stop can bring them back.
        Path regions = Path.of("config", "gost_regions.yml");
        Path enabled = Path.of("config", "gost_enabled_regions.yml");
        // The commands already wrote both files, so their return after the stop proves that
        // stopping saves them.
        Files.delete(regions);
        Files.delete(enabled);

        // The test calls stop directly instead of restart, so it can read the files while the
        // server is down.
        s.run("stop");
        assertTrue(Files.readString(regions).contains("arena"));
        assertTrue(Files.readString(enabled).contains("arena"));

        s.console.start();
        out = s.run("login carol op", "carol /area list");
        assertTrue(out.contains("§a[启用] §farena"), out);
        // The list shows a region's corners as two coordinate pairs, here 100,100~110,110 from
        // carol's two clicks.
        assertTrue(out.contains("100,100~110,110"), out);
        assertFalse(out.contains("暂无区域"), out);
    }

    @Test
    @Order(4)
    void inventoriesHeldByAMatchAreGivenBackOnceAfterRestart() {
        s.run("login dave", "carol give emerald 10", "dave give emerald 10", "dave give stone 7",
                "carol /gost join", "dave /gost join", "carol /gost start", "logout dave", "carol /gost stop");
        String out = restart("login dave", "dave show");
        // After the restart, dave's login returns his 7 stone along with the return notice.
        assertTrue(out.contains("背包物品已归还") && out.contains("7 stone"), out);
        // A second restart brings no notice, so the inventory is given back only once.
        assertFalse(restart("login dave").contains("背包物品已归还"));
        // A match still running when the server stops
        s.run("login carol op", "carol give emerald 10", "dave give emerald 10", "dave give stone 4",
                "carol /gost join", "dave /gost join", "carol /gost start");
        out = restart("login dave", "dave show");
        assertTrue(out.contains("4 stone"), out);
    }
}
