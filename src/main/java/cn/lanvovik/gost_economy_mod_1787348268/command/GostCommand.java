/*
 * Registers the /gost command tree with Brigadier and routes each subcommand to a small handler
 * that resolves the calling ServerPlayer and delegates to GostGameManager, EconomyManager,
 * RegionManager or GostGameData. Handlers that act on a match first look for the match the caller
 * belongs to and otherwise fall back to the shared manager from GostGameManager.get(). Each
 * handler returns 1 on success and 0 after sending a failure message to the source, and
 * player-facing text goes through Feedback.chat. buildRuleBook is public and builds the manual
 * item without reading any game state.
 */
package cn.lanvovik.gost_economy_mod_1787348268.command;

import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.core.EconomyManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;
import cn.lanvovik.gost_economy_mod_1787348268.core.GamePhase;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameData;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostPlayerData;
import cn.lanvovik.gost_economy_mod_1787348268.core.PlayerRole;
import cn.lanvovik.gost_economy_mod_1787348268.core.RegionManager;
import cn.lanvovik.gost_economy_mod_1787348268.network.ModMessages;
import cn.lanvovik.gost_economy_mod_1787348268.network.packet.OpenWalletPacket;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** /gost 系列命令总入口。 */
public final class GostCommand {

    private GostCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The root literal has no requires, so its children decide access: join, leave, wallet and
        // withdraw need sourceHasGostUse, stop, reload and start need sourceHasGostAdmin, and book
        // and status have no check at all.
        dispatcher.register(Commands.m_82127_("gost")
                .then(Commands.m_82127_("join")
                        .requires(GostGameManager::sourceHasGostUse)
                        .executes(ctx -> join(ctx.getSource())))
                .then(Commands.m_82127_("leave")
                        .requires(GostGameManager::sourceHasGostUse)
                        .executes(ctx -> leave(ctx.getSource())))
                // 查看经济余额与提取需要 gost.use 权限
                .then(Commands.m_82127_("wallet")
                        .requires(GostGameManager::sourceHasGostUse)
                        .executes(ctx -> wallet(ctx.getSource())))
                .then(Commands.m_82127_("withdraw")
                        .requires(GostGameManager::sourceHasGostUse)
                        .executes(ctx -> withdraw(ctx.getSource())))
                .then(Commands.m_82127_("stop")
                        .requires(GostGameManager::sourceHasGostAdmin)
                        .executes(ctx -> stop(ctx.getSource())))
                .then(Commands.m_82127_("reload")
                        .requires(GostGameManager::sourceHasGostAdmin)
                        .executes(ctx -> reload(ctx.getSource())))
                // 手动开始对局准备阶段，准备阶段中则强制开局
                .then(Commands.m_82127_("start")
                        .requires(GostGameManager::sourceHasGostAdmin)
                        .executes(ctx -> start(ctx.getSource())))
                .then(Commands.m_82127_("book")
                        .executes(ctx -> book(ctx.getSource())))
                .then(Commands.m_82127_("status")
                        .executes(ctx -> status(ctx.getSource()))));
    }

    private static int join(CommandSourceStack src) throws CommandSyntaxException {
        // requestJoin decides whether the join is accepted and reports to the player itself, so
        // this handler always returns 1.
        ServerPlayer player = src.m_81375_();
        GostGameManager.requestJoin(player);
        return 1;
    }

    private static int leave(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        GostGameManager.requestLeave(player);
        return 1;
    }

    /** 查看虚拟货币余额。 */
    private static int wallet(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // The balance is a double, so the text shows the exact amount while only the whole part
        // below can be withdrawn.
        double balance = GostGameData.get(player.f_8924_).balance(player.m_20148_());
        // Example: a balance of 3.75 gives whole 3 and the withdraw hint; 0.4 gives 0 and the "not
        // withdrawable yet" text instead.
        int whole = (int) Math.floor(balance);
        Feedback.chat(player, "§6[Gost经济] §f你的虚拟货币余额：§2" + balance + " 绿宝石"
                + (whole > 0 ? "§7（可提取整数部分 " + whole + " 个，用 §b/gost withdraw §7提取）"
                : "§7（不足 1 个整数绿宝石，暂不可提取）"));
        // 通知客户端打开钱包界面
        ModMessages.sendToPlayer(new OpenWalletPacket(balance), player);
        return 1;
    }

    /** 提取虚拟货币余额的整数部分。 */
    private static int withdraw(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // withdrawInteger performs the check, transfer and messaging; its outcome is not
        // inspected, so the command reports success either way.
        EconomyManager.withdrawInteger(player);
        return 1;
    }

    /** 开始对局准备阶段，准备阶段中则强制开局。 */
    private static int start(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // The caller's own match takes priority so an admin inside a match controls that match;
        // otherwise the default manager is used, which is never null here.
        GostGameManager game = GostGameManager.matchOf(player);
        if (game == null) {
            game = GostGameManager.get();
        }
        // Phases are handled in order: GAME is refused, IDLE opens preparation, and any other
        // phase falls through to a forced start.
        if (game.phase() == GamePhase.GAME) {
            src.m_81352_(Component.m_237113_("§c已有对局在进行中。"));
            return 0;
        }
        if (game.phase() == GamePhase.IDLE) {
            if (!game.startPreparation(player)) {
                src.m_81352_(Component.m_237113_("§c无法开始准备阶段。"));
                return 0;
            }
            return 1;
        }
        // PREPARATION: force immediate game start
        if (game.forceStartGame()) {
            return 1;
        }
        // Reached only when forceStartGame returns false, which this message treats as nobody
        // having joined.
        src.m_81352_(Component.m_237113_("§c没有玩家加入，无法强制开始。"));
        return 0;
    }

    private static int stop(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // Lookup chain: the caller's match, then any active match, then the default manager, so
        // stop can end a running match even when the admin is not in it.
        GostGameManager game = GostGameManager.matchOf(player);
        if (game == null) {
            game = GostGameManager.anyActiveMatch();
        }
        if (game == null) {
            game = GostGameManager.get();
        }
        // forceStop returning false means there was nothing to stop, which becomes the 0 result.
        if (game.forceStop()) {
            return 1;
        }
        src.m_81352_(Component.m_237113_("§c当前没有进行中的对局。"));
        return 0;
    }

    private static int reload(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        // Economy settings are reloaded before region settings; ModConfig values are not reloaded
        // by this command.
        EconomyManager.load();
        RegionManager.load();
        Feedback.chat(player, "§a经济与区域配置已重新加载。");
        return 1;
    }

    /** 发放 Gost 规则手册，背包满时掉落在脚下。 */
    private static int book(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        ItemStack book = buildRuleBook();
        // When adding to the inventory fails, the same stack is dropped instead, so the player
        // gets the book either way.
        if (!player.m_150109_().m_36054_(book)) {
            player.m_36176_(book, false);
        }
        Feedback.chat(player, "§6§l【Gost】§f你获得了《Gost 规则手册》。");
        return 1;
    }

    /**
     * 构建 Gost 规则手册物品。
     */
    public static ItemStack buildRuleBook() {
        ItemStack book = new ItemStack(Items.f_42615_);
        // The title, author, generation and resolved entries go into the stack's tag together with
        // the page list added below.
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", "Gost 规则手册");
        tag.m_128359_("author", "Gost");
        tag.m_128405_("generation", 0);
        tag.m_128379_("resolved", true);

        // Each page is stored as a JSON text component string; the doubled backslash n in the Java
        // source becomes a JSON newline escape, and section-sign colour codes sit inside the text.
        ListTag pages = new ListTag();
        pages.add(StringTag.m_129297_(
                "{\"text\":\"§6§lGost 小游戏规则手册\\n\\n§f欢迎！这是 Gost 小游戏的经济结算与对战系统。总时长 7 分钟（420 秒）。\"}"));
        pages.add(StringTag.m_129297_(
                "{\"text\":\"§e【五个阶段】\\n1.准备：/gost join 入场（缴 10 绿宝石），60 秒后开局\\n2.感染：鬼追捕并感染人类\\n3.神圣守护：剩余人类≤3 自动激活圣佑者\\n4.猎魔人：剩余 90 秒进入，需≥3 人\\n5.结算：发放奖池与奖励\"}"));
        pages.add(StringTag.m_129297_(
                "{\"text\":\"§e【阵营与角色】\\n人类/鬼两大阵营。\\n母体：每局 1 名，开局锁定 20 秒不可移动，可感染人类、猎魔人阶段可攻击猎魔人。\\n圣佑者：剩余人类少时觉醒，抵挡鬼的攻击并把进攻者传送走。\\n猎魔人：猎魔人阶段由圣佑者转化，持收割者可击杀鬼。\\n救赎者：每局最多 2 名，持神之救赎可把鬼转化回人类。\"}"));
        pages.add(StringTag.m_129297_(
                "{\"text\":\"§e【道具（每 60 秒发放）】\\n收割者：猎魔人武器，普通鬼 2 击、母体 4 击杀，右键收割范围 4 格。\\n神之救赎：救赎者专属，转化鬼回人类，用完传送到安全位置。\\n第二次机会：不死图腾，被感染时免疫一次（180 秒冷却）。\\n凝冰球：投掷命中者缓慢 IV 4 秒。\\n臭牛排：吃完获得速度 III 14 秒 + 发光 10 秒。\\n控魂术：人类专属，全场鬼定身 6 秒（18 秒冷却）。\"}"));
        pages.add(StringTag.m_129297_(
                "{\"text\":\"§e【道具（续）】\\n灵魂探测器：母体专属，揭示所有玩家 25 秒（35 秒冷却）。\\n传送珍珠：与末影珍珠相同，落地传送（20 秒冷却）。\\n肾上腺素：人类专属，速度 II 10 秒。\\n狂暴药水：鬼专属，速度 II 10 秒。\\n冲刺矛：冲刺位移，无法撞击玩家。\\n漂浮药水：漂浮 4.5 秒。\\n\\n道具限快捷栏 9 格，不堆叠不重复（通用道具除外）。\"}"));
        pages.add(StringTag.m_129297_(
                "{\"text\":\"§e【经济】\\n奖池=(入场费×人数)+服务器奖金，开局锁定。\\n人类胜：人类 70% / 鬼 30%；鬼胜：鬼 100%。\\n额外奖励（服务器注入不扣奖池，对局结束后结算）：\\n猎魔人击杀鬼 +2、母体击杀猎魔人 +5、救赎鬼 +5 绿宝石。\\n排行榜累计收益/击杀/胜场，对局结束自动公示 TOP4。\"}"));
        pages.add(StringTag.m_129297_(
                "{\"text\":\"§e【命令】\\n/gost join 入场（有人加入即自动开局）| /gost leave 离场\\n/gost book 手册 | /gost status 状态\\n/gost start 强制开局 | /gost stop 强制结束\\n/gost reload 重载配置\\n/gostadmin dark <true/false> 黑暗开关\\n/gostadmin heartbeat <true/false> 心跳开关\\n/gostadmin giveitem <道具名> | testmode 测试模式\\n/gostadmin divineguardian <status|setcharges|force>\\n/gostadmin ghostparticle <status|settype|setmothercolor>\\n\\n权限：gost.use / gost.player / gost.admin（默认所有玩家拥有）\\n对局进行中玩家不可以加入新对局（默认一场）。\\n对局期间离开游戏区域会被随机传送回区域内！\"}"));
        // The page list is attached last, and the tag is set back on the stack before it is
        // returned.
        tag.m_128365_("pages", pages);
        book.m_41751_(tag);
        return book;
    }

    private static int status(CommandSourceStack src) throws CommandSyntaxException {
        // The same fallback as start: the caller's match if any, otherwise the default manager.
        GostGameManager game = GostGameManager.matchOf(src.m_81375_());
        if (game == null) {
            game = GostGameManager.get();
        }
        ServerPlayer player = src.m_81375_();
        GamePhase phase = game.phase();
        StringBuilder sb = new StringBuilder();
        sb.append("§6§l【Gost 状态】§r\n");
        switch (phase) {
            case IDLE -> sb.append("§7空闲（可用 §b/gost start §7开始准备阶段）\n");
            case PREPARATION -> {
                // Remaining ticks are the configured preparation length in ticks minus the ticks
                // spent in the phase, clamped at zero. Example: 60 seconds gives 1200 ticks; after
                // 430 ticks, 770 remain, shown as 38 seconds through integer division.
                int remain = Math.max(0, ModConfig.COMMON.preparationSeconds.get() * 20 - game.phaseTicks());
                sb.append("§e准备阶段（剩余约 ").append(remain / 20).append(" 秒，用 /gost join 入场）\n");
            }
            case GAME -> {
                int total = game.totalGameTicks();
                // Unlike the preparation branch this value is not clamped, so it is negative if
                // gameTicks ever exceeds totalGameTicks.
                int remain = (total - game.gameTicks()) / 20;
                sb.append("§c对局进行中（剩余 ").append(remain).append(" 秒）\n");
                sb.append("§7猎魔人阶段：").append(game.hunterActive() ? "§c已开启" : "§a未开启").append("\n");
                sb.append("§7奖池：§2").append(game.prizePool()).append(" 绿宝石\n");
                // data can be null for a player the match does not track, and the joined flag
                // further limits the role line to participants.
                GostPlayerData data = game.data(player.m_20148_());
                if (data != null && data.joined) {
                    sb.append("§7你的身份：").append(roleName(data.role)).append(" 击杀：").append(data.kills).append("\n");
                }
            }
            // Any other phase prints only the header line.
            default -> {
            }
        }
        Feedback.chat(player, sb.toString());
        return 1;
    }

    private static String roleName(PlayerRole role) {
        // A switch expression over the enum must be exhaustive, so adding a PlayerRole constant
        // without a case here stops compilation.
        return switch (role) {
            case HUMAN -> "§a人类";
            case GHOST -> "§8普通鬼";
            case MOTHER -> "§c母体";
            case HUNTER -> "§6猎魔人";
            case HOLY_GUARDIAN -> "§d圣佑者";
            case REDEEMER -> "§5救赎者";
        };
    }
}
