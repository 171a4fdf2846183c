/*
 * Exercises the economy and region files directly, each test starting from an empty config folder.
 * The economy test checks that defaults are written on first load, then that a partial file keeps
 * its values, takes missing keys from the defaults and is rewritten with the full key set. The
 * region test saves two regions and an enabled list, reloads them and compares every stored field.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.*;

import cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession;
import net.minecraft.core.BlockPos;

/** economy_system.yml and the region files through the mod's own code. */
class EconomyAndRegionFilesTest {
    static final Path ECONOMY = Path.of("config", "economy_system.yml");

    @BeforeEach
    void clean() throws Exception {
        ConsoleSession.deleteTree(Path.of("config"));
    }

    @Test
    void economyFileWrittenWithDefaultsThenMigratedKeepingValues() throws Exception {
        EconomyManager.load();
        // The first load writes exactly the default text.
        assertEquals(EconomyManager.defaultConfig(), Files.readString(ECONOMY));
        assertEquals(10, EconomyManager.entryFee());

        // mother_kills_hunter (5) and server_bonus (20) are absent here, so they must come from
        // the defaults.
        Files.writeString(ECONOMY, "entry_fee: 7\nkill_rewards:\n  hunter_kills_ghost: 9\n");
        EconomyManager.load();
        assertEquals(7, EconomyManager.entryFee());
        assertEquals(9, EconomyManager.hunterKillsGhostReward());
        assertEquals(5, EconomyManager.motherKillsHunterReward());
        assertEquals(20, EconomyManager.serverBonus());
        Map<String, Object> root = MiniYaml.asMap(MiniYaml.parse(Files.readString(ECONOMY)));
        Map<String, Object> defaults = MiniYaml.asMap(MiniYaml.parse(EconomyManager.defaultConfig()));
        // After the load the file holds every default key, with the given values kept.
        assertEquals(defaults.keySet(), root.keySet());
        assertEquals(7, root.get("entry_fee"));
        assertEquals(Map.of("hunter_kills_ghost", 9, "mother_kills_hunter", 5), root.get("kill_rewards"));
    }

    static String fields(RegionManager.Region r) {
        return r.pos1 + " " + r.pos2 + " " + r.world + " " + r.createdTime + " " + r.lastUsedTime + " " + r.useCount;
    }

    @Test
    void regionsAndEnabledSetSurviveSaveAndLoad() throws Exception {
        RegionManager.load();
        // Names that look like a number or start with a dash test that they come back as the same
        // text.
        var a = new RegionManager.Region("007", new BlockPos(-5, 60, 3), new BlockPos(12, -2, -40), "minecraft:the_nether");
        a.createdTime = 1797548150699L;
        a.lastUsedTime = 1797548160000L;
        a.useCount = 4;
        var b = new RegionManager.Region("-b", new BlockPos(100, 64, 100), new BlockPos(90, 70, 110), "minecraft:overworld");
        // b goes in first, so the reloaded order shows insertion order is kept.
        RegionManager.allRegions().put(b.name, b);
        RegionManager.allRegions().put(a.name, a);
        assertTrue(RegionManager.enableRegion("007"));
        assertTrue(RegionManager.enableRegion("-b"));
        // -b is enabled and then disabled, so only 007 may stay enabled after the reload.
        assertTrue(RegionManager.disableRegion("-b"));

        RegionManager.load();
        assertEquals(List.of("-b", "007"), List.copyOf(RegionManager.allRegions().keySet()));
        assertEquals(List.of("007"), RegionManager.enabledRegionNames());
        // Timestamps and the use count are compared too, not only the corners.
        for (RegionManager.Region r : List.of(a, b)) assertEquals(fields(r), fields(RegionManager.get(r.name)));
    }
}
