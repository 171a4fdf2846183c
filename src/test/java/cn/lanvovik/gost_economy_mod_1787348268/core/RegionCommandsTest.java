/*
 * Exercises the /area commands on one shared session. Magma cream clicks set the corners, and
 * saving is checked for duplicates, overlaps and the 50-region cap. Enable, disable, select,
 * delete, list, info and reload change which regions are active. The last test checks the building
 * guard inside an enabled region. Tests run in order and reuse the regions saved earlier.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import static cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession.has;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.*;

import cn.lanvovik.gost_economy_mod_1787348268.ConsoleSession;
import net.minecraft.core.BlockPos;

/** J19–J22. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RegionCommandsTest {
    static ConsoleSession s;

    @BeforeAll
    static void boot() throws Exception {
        s = ConsoleSession.start("");
        s.run("login alice op", "login bob", "login carol op", "alice give magma_cream", "carol give magma_cream");
    }

    /**
     * Reads the saved-regions file so tests can check what save and delete actually wrote.
     */
    static String file() throws Exception { return Files.readString(Path.of("config", "gost_regions.yml")); }

    @Test @Order(1)
    void j19MagmaCreamSetsCorners() {
        has(s.run("alice /area pos1"), "§7pos1 尚未设置");
        has(s.run("alice click left 0 64 0", "alice click right 10 70 10"), "§b选区 pos1 已设置：§f0, 64, 0",
                "§b选区 pos2 已设置：§f10, 70, 10 §7（可使用 /area save");
        // Clicks made while holding slot 1 change nothing, as the next check shows the corners
        // unchanged.
        s.run("alice hold 1", "alice click left 5 64 5", "alice click right 6 64 6", "alice hold 0");
        has(s.run("alice /area pos1", "alice /area pos2"), "§bpos1：§f0, 64, 0", "§bpos2：§f10, 70, 10");
    }

    @Test @Order(2)
    void j20SaveAndRefusals() throws Exception {
        // carol has set only pos1, so her save is refused.
        has(s.run("carol click left 40 64 40", "carol /area save c1"), "[carol] §c请先用岩浆膏");
        has(s.run("alice /area save a1", "alice /area save a1"), "§a区域 §fa1 §a已保存。", "§c区域已存在");
        assertTrue(file().contains("a1:"));
        // carol's corners, 40,40 and 10,5, overlap a1's 0..10 square, so c1 is never written.
        has(s.run("carol click right 10 64 5", "carol /area save c1"), "[carol] §c该区域与已有区域 §fa1 §c重叠");
        assertFalse(file().contains("c1:"));
        // Fills the store to 50 directly through RegionManager: a1 plus 49 small regions 10 blocks
        // apart, starting at x 1010, with none overlapping.
        for (int i = 1; i < 50; i++) {
            RegionManager.setPos1(s.player("bob"), new BlockPos(1000 + 10 * i, 64, 0));
            RegionManager.setPos2(s.player("bob"), new BlockPos(1005 + 10 * i, 64, 5));
            assertEquals(1, RegionManager.saveRegion("s" + i, s.player("bob")));
        }
        has(s.run("alice click left 100 64 100", "alice click right 110 70 110", "alice /area save a2"), "§c已达区域上限 50 个。");
        for (int i = 1; i < 50; i++) RegionManager.deleteRegion("s" + i);
        // Once the 49 fillers are deleted, the count drops below the cap and a2 saves.
        has(s.run("alice /area save a2"), "§fa2 §a已保存");
    }

    @Test @Order(3)
    void j21EnableDisableDeleteListInfoSelectReload() throws Exception {
        String out = s.run("alice /area enable a1", "alice /area enable zz", "alice /area list", "alice /area info a1",
                "alice /area info", "alice /area info zz");
        has(out, "已启用区域 §fa1", "§c区域不存在：zz", "区域列表（2/50）",
                "§a[启用] §fa1§7 世界 minecraft:overworld 0,0~10,10 使用 0 次", "§7[停用] §fa2", "pos1 (0, 64, 0)，pos2 (10, 70, 10)");
        // Two not-found replies are expected, one from info with no name and no active region and
        // one from info zz.
        assertEquals(2, out.split("区域不存在或没有活动区域", -1).length - 1, out);
        has(s.run("alice /area select a2", "alice /area select a1", "alice /area select"),
                "§c区域不存在或未启用：a2", "当前手动指定本局区域：§fa1");
        assertEquals("a1", RegionManager.manualSelection());
        // Selecting the already-selected a1 again clears the manual choice.
        has(s.run("alice /area select a1"), "已取消手动指定");
        assertNull(RegionManager.manualSelection());
        has(s.run("alice /area disable a1", "alice /area disable a1", "alice /area enable a2", "alice /area delete a2", "alice /area delete a2"),
                "已禁用区域 §fa1", "§c区域不存在或未启用：a1", "已删除区域 §fa2", "§c区域不存在：a2");
        assertFalse(file().contains("a2:"));
        assertTrue(RegionManager.enabledRegionNames().isEmpty());
        // Writing the enabled-regions file by hand and then reloading brings a1 back as enabled,
        // so reload takes the file's contents.
        Files.writeString(Path.of("config", "gost_enabled_regions.yml"), "enabled_regions:\n  - a1\n");
        has(s.run("alice /area reload", "alice /area list"), "§a[启用] §fa1");
    }

    @Test @Order(4)
    void j22OnlyOpsBuildInsideEnabledRegion() {
        String out = s.run("bob place 5 65 5", "bob break 5 63 5", "alice place 5 66 5", "bob break 5 66 5");
        has(out, "[bob] §c你没有 op（管理员）权限，不能在此区域放置", "[bob] place refused",
                "[bob] §c你没有 op（管理员）权限，不能在此区域破坏", "[bob] break refused");
        assertEquals(1, out.split("break refused", -1).length - 1, out);
        assertFalse(out.contains("[alice] place refused"), out);
        // With a1 disabled, bob's place and break there are no longer refused.
        s.run("alice /area disable a1");
        assertFalse(s.run("bob place 5 66 5", "bob break 5 65 5").contains("refused"));
    }
}
