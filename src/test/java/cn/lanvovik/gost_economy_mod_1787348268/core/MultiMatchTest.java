/*
 * Drives one shared console session through two overlapping matches, checking that a second match
 * can prepare and play while the first runs, each in its own enabled region. The boot step sets a
 * 10-second preparation and item dispatch and saves regions a and b, selecting b by hand. The
 * three tests run in order on the same server, and each relies on the match state that earlier
 * tests left in the static fields.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession;
import net.minecraft.server.level.ServerPlayer;

/** J34: with allowMultipleMatches a second match prepares and runs in another region while the first runs. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MultiMatchTest {
    static ConsoleSession s;
    static GostGameManager first, second;

    @BeforeAll
    static void boot() throws Exception {
        s = ConsoleSession.start("[game_flow]\npreparationSeconds = 10\nallowMultipleMatches = true\n"
                + "[items]\nitemDispatchSeconds = 10\n");
        // Region a spans 10..30 and region b 100..120 on the clicked axes. Selecting b sends the
        // first match there, which leaves a for the second match.
        s.run("login alice op", "login bob", "login carol", "login dave", "alice give magma_cream",
                "alice click left 10 63 10", "alice click right 30 70 30", "alice /area save a", "alice /area enable a",
                "alice click left 100 63 100", "alice click right 120 70 120", "alice /area save b", "alice /area enable b",
                "alice /area select b");
    }

    @Test @Order(1)
    void secondMatchPreparesWhileOneRunsAndTakesAnotherRegion() {
        for (String n : new String[] {"alice", "bob", "carol", "dave"}) s.run(n + " give emerald 10");
        // At 20 ticks a second, 200 ticks covers the 10-second preparation, so the first match is
        // already in its game phase.
        s.run("alice /gost join", "bob /gost join", "tick 200");
        first = GostGameManager.matchOf(s.player("alice"));
        assertEquals(GamePhase.GAME, first.phase());
        assertEquals("b", first.activeRegion().name);

        // bob is already in the first match, so his join only gets the already-in-match reply,
        // while carol and dave start a new preparation.
        String out = s.run("carol /gost join", "dave /gost join", "bob /gost join");
        assertTrue(out.contains("准备阶段开始") && out.contains("你已在本场对局中"), out);
        second = GostGameManager.matchOf(s.player("carol"));
        assertNotSame(first, second);
        assertSame(second, GostGameManager.matchOf(s.player("dave")));
        assertEquals(GamePhase.PREPARATION, second.phase());

        s.run("tick 200");
        assertEquals(GamePhase.GAME, second.phase());
        assertEquals("a", second.activeRegion().name);
        for (String n : new String[] {"carol", "dave"}) {
            ServerPlayer p = s.player(n);
            // Bounds of 10 up to 31 are region a's corners, so both new players were moved into
            // it.
            assertTrue(p.m_20185_() >= 10 && p.m_20185_() < 31 && p.m_20189_() >= 10 && p.m_20189_() < 31, n);
        }
        assertFalse(s.run("mob monster 110 64 110", "mob monster 15 64 15").contains("spawned "));
    }

    @Test @Order(2) // J26 in each match
    void eachMatchDispatchesItemsOnItsOwnGameTime() {
        // Advances to exactly the second match's 200th game tick, which is its 10-second item
        // dispatch. For example, if 5 game ticks have already passed, it runs 195.
        s.run("tick " + (200 - second.gameTicks()));
        for (String n : new String[] {"carol", "dave"}) assertTrue(s.run(n + " show").contains("effect glowing"), n);
    }

    @Test @Order(3) // J33
    void spawnsAreBlockedOnlyInTheRegionOfAMatchStillRunning() {
        // Picks whichever of carol and dave is not the mother, so logging that player out ends the
        // second match and leaves the mother in no match.
        String human = second.data(second.motherId()).playerName.equals("carol") ? "dave" : "carol";
        s.run("logout " + human, "tick 1");
        assertNull(GostGameManager.matchOf(s.player(human.equals("carol") ? "dave" : "carol")));
        String firstMother = s.run(first.data(first.motherId()).playerName + " show");
        assertTrue(firstMother.contains("health 100.0/100.0") && firstMother.contains("team gost_ghosts"), firstMother);
        // Region a is free now that its match has ended, but b still blocks spawns because the
        // first match is running.
        assertTrue(s.run("mob monster 15 64 15").contains("spawned "));
        assertTrue(s.run("mob monster 110 64 110").contains("spawn blocked"));
    }
}
