/*
 * Builds the /area Brigadier command tree for admins and maps each subcommand onto a RegionManager
 * call. Every handler takes the player from the command source, reports success through
 * Feedback.chat and failure through the source's error message, and returns 1 or 0 as the
 * Brigadier result. Region selection comes from pos1/pos2 stored per player in RegionManager, and
 * `save` turns that selection into a named region. `enable`/`disable` switch a region in and out
 * of the enabled set. `select` manages one manual choice of region for the next match, and only
 * enabled regions can be chosen.
 */
package cn.lanvovik.gost_economy_mod_1787348268.command;

import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.RegionManager;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * /area 区域命令。
 */
public final class AreaCommand {
    private AreaCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // The requires predicate is checked for each source, so players without Gost admin rights
        // neither see nor can run any /area subcommand.
        d.register(Commands.m_82127_("area").requires(src -> GostGameManager.sourceHasGostAdmin(src))
                .then(Commands.m_82127_("save").then(Commands.m_82129_("name", StringArgumentType.word())
                        .executes(ctx -> save(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("enable").then(Commands.m_82129_("name", StringArgumentType.word())
                        .executes(ctx -> enable(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("disable").then(Commands.m_82129_("name", StringArgumentType.word())
                        .executes(ctx -> disable(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("delete").then(Commands.m_82129_("name", StringArgumentType.word())
                        .executes(ctx -> delete(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("list").executes(ctx -> list(ctx.getSource())))
                .then(Commands.m_82127_("reload").executes(ctx -> reload(ctx.getSource())))
                .then(Commands.m_82127_("info").executes(ctx -> info(ctx.getSource(), null))
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> info(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                .then(Commands.m_82127_("pos1").executes(ctx -> showPos1(ctx.getSource())))
                .then(Commands.m_82127_("pos2").executes(ctx -> showPos2(ctx.getSource())))
                .then(Commands.m_82127_("select").executes(ctx -> select(ctx.getSource(), null))
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .executes(ctx -> select(ctx.getSource(), StringArgumentType.getString(ctx, "name"))))));
    }

    /**
     * saveRegion reports by code: 1 saved, -1 name taken, -2 at MAX_REGIONS, -4 overlap; any other
     * code is reported as an incomplete pos1/pos2 selection.
     */
    private static int save(CommandSourceStack src, String name) throws CommandSyntaxException {
        var p = src.m_81375_();
        int result = RegionManager.saveRegion(name, p);
        switch (result) {
            case 1 -> Feedback.chat(p, "§a区域 §f" + name + " §a已保存。");
            case -1 -> src.m_81352_(Component.m_237113_("§c区域已存在，请换一个名称。"));
            case -2 -> src.m_81352_(Component.m_237113_("§c已达区域上限 " + RegionManager.MAX_REGIONS + " 个。"));
            case -4 -> {
                var sel = RegionManager.getSelection(p);
                // A throwaway Region is rebuilt from the current selection and the player's
                // current dimension id only to name the overlapping regions in the message; it is
                // never stored.
                var probe = new RegionManager.Region(name, sel.pos1, sel.pos2, p.m_9236_().m_46472_().m_135782_().toString());
                var overlaps = RegionManager.checkOverlapAll(probe);
                src.m_81352_(Component.m_237113_("§c该区域与已有区域 §f" + String.join("§7, §f", overlaps) + " §c重叠，已拒绝保存（防止冲突）。"));
            }
            default -> src.m_81352_(Component.m_237113_("§c请先用岩浆膏左键/右键选好 pos1 和 pos2。"));
        }
        // Only code 1 counts as success for Brigadier; every error code becomes 0.
        return result == 1 ? 1 : 0;
    }

    private static int enable(CommandSourceStack src, String name) throws CommandSyntaxException {
        var p = src.m_81375_();
        // Unlike save, enabling is never refused for overlap: the region is enabled first and then
        // any overlap is only shown as a warning.
        if (!RegionManager.enableRegion(name)) {
            src.m_81352_(Component.m_237113_("§c区域不存在：" + name));
            return 0;
        }
        var r = RegionManager.get(name);
        var overlaps = RegionManager.checkOverlap(r);
        Feedback.chat(p, "§a已启用区域 §f" + name + "§a。");
        if (!overlaps.isEmpty()) {
            Feedback.chat(p, "§6警告：与已启用区域 §f" + String.join("§7, §f", overlaps) + " §6重叠。");
        }
        return 1;
    }

    private static int disable(CommandSourceStack src, String name) throws CommandSyntaxException {
        var p = src.m_81375_();
        if (RegionManager.disableRegion(name)) {
            Feedback.chat(p, "§a已禁用区域 §f" + name + "§a。");
            return 1;
        }
        // disableRegion returns only a boolean, so one message covers both an unknown name and a
        // region that was not enabled.
        src.m_81352_(Component.m_237113_("§c区域不存在或未启用：" + name));
        return 0;
    }

    private static int delete(CommandSourceStack src, String name) throws CommandSyntaxException {
        var p = src.m_81375_();
        if (RegionManager.deleteRegion(name)) {
            Feedback.chat(p, "§a已删除区域 §f" + name + "§a。");
            return 1;
        }
        src.m_81352_(Component.m_237113_("§c区域不存在：" + name));
        return 0;
    }

    private static int list(CommandSourceStack src) throws CommandSyntaxException {
        var p = src.m_81375_();
        var all = RegionManager.allRegions();
        var enabled = RegionManager.enabledRegionNames();
        // An empty list is still a successful command and prints a hint instead.
        if (all.isEmpty()) {
            Feedback.chat(p, "§7暂无区域。用岩浆膏选点后 /area save <名称> 保存。");
            return 1;
        }
        // The header shows usage against the limit, e.g. "3/" followed by MAX_REGIONS.
        StringBuilder sb = new StringBuilder("§6§l区域列表（").append(all.size()).append("/").append(RegionManager.MAX_REGIONS).append("）\n");
        for (var e : all.entrySet()) {
            var r = e.getValue();
            boolean en = enabled.contains(e.getKey());
            // Enabled status comes from a lookup in the separate enabled-name set; only the X/Z
            // bounds are printed, not Y.
            sb.append(en ? "§a[启用] " : "§7[停用] ").append("§f")
                    .append(e.getKey()).append("§7 世界 ").append(r.world)
                    .append(" ").append(r.minX()).append(",").append(r.minZ())
                    .append("~").append(r.maxX()).append(",").append(r.maxZ())
                    .append(" 使用 ").append(r.useCount).append(" 次\n");
        }
        Feedback.chat(p, sb.toString());
        return 1;
    }

    private static int reload(CommandSourceStack src) throws CommandSyntaxException {
        // Region config is read again through RegionManager.load before the confirmation is sent.
        RegionManager.load();
        Feedback.chat(src.m_81375_(), "§a区域配置已重新加载。");
        return 1;
    }

    private static int info(CommandSourceStack src, String name) throws CommandSyntaxException {
        var p = src.m_81375_();
        // With no name argument, the info subcommand passes null and the active region is shown
        // instead.
        RegionManager.Region r = name != null ? RegionManager.get(name) : RegionManager.activeRegionObject();
        if (r == null) {
            src.m_81352_(Component.m_237113_("§c区域不存在或没有活动区域。"));
            return 0;
        }
        Feedback.chat(p, "§6区域 §f" + r.name + "§6：世界 " + r.world
                + "，pos1 (" + r.pos1.m_123344_() + ")，pos2 (" + r.pos2.m_123344_()
                + ")，创建于 " + r.createdTime + "，使用 " + r.useCount
                + " 次，最近使用 " + r.lastUsedTime);
        return 1;
    }

    private static int showPos1(CommandSourceStack src) throws CommandSyntaxException {
        var p = src.m_81375_();
        var sel = RegionManager.getSelection(p);
        // A position that was never set prints a hint naming the click that sets it instead of its
        // coordinates.
        Feedback.chat(p, sel.pos1 != null ? "§bpos1：§f" + sel.pos1.m_123344_() : "§7pos1 尚未设置（用岩浆膏左键方块）。");
        return 1;
    }

    private static int showPos2(CommandSourceStack src) throws CommandSyntaxException {
        var p = src.m_81375_();
        var sel = RegionManager.getSelection(p);
        Feedback.chat(p, sel.pos2 != null ? "§bpos2：§f" + sel.pos2.m_123344_() : "§7pos2 尚未设置（用岩浆膏右键方块）。");
        return 1;
    }

    private static int select(CommandSourceStack src, String name) throws CommandSyntaxException {
        var p = src.m_81375_();
        // With no name, only the current manual choice is reported and nothing is changed.
        if (name == null) {
            String cur = RegionManager.manualSelection();
            if (cur == null) {
                Feedback.chat(p, "§7当前未手动指定本局区域，对局开始将从启用区域中自动随机选择。");
            } else {
                Feedback.chat(p, "§b当前手动指定本局区域：§f" + cur + " §7（/area select <名称> 改选；再次指定同一名称可取消）。");
            }
            return 1;
        }
        // Naming the region that is already selected acts as a toggle: running `/area select
        // arena` twice sets and then clears the choice, returning to random selection.
        if (name.equals(RegionManager.manualSelection())) {
            RegionManager.setManualSelection(null);
            Feedback.chat(p, "§a已取消手动指定本局区域，对局开始将自动随机选择。");
            return 1;
        }
        // The clear check runs first, so a selected region that was later disabled can still be
        // cleared; choosing a new region requires it to be enabled.
        if (!RegionManager.enabledRegionNames().contains(name)) {
            src.m_81352_(Component.m_237113_("§c区域不存在或未启用：" + name));
            return 0;
        }
        RegionManager.setManualSelection(name);
        Feedback.chat(p, "§a已指定本局区域：§f" + name + "§a。对局开始时将使用该区域作为地图（否则自动随机选择）。");
        return 1;
    }
}
