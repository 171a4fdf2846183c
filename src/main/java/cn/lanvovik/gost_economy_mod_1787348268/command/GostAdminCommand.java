/*
 * Builds the admin command tree and runs each subcommand against the match the calling player is
 * in, or against the default game manager when they are in none. Every handler first takes the
 * source's player through a call that can throw CommandSyntaxException, and sends all its replies
 * to that player in chat. Handlers read or set per-match values on GostGameManager; for holy
 * charges, particle type and mother colour, a negative override value means the config value is
 * shown instead. Item granting uses a fixed alias table, and the language toggle keeps one static
 * value for the whole server and pushes it to each online player. Every handler returns 1 when it
 * acted and 0 when it refused the request.
 */
package cn.lanvovik.gost_economy_mod_1787348268.command;

import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.core.EconomyManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;
import cn.lanvovik.gost_economy_mod_1787348268.core.GamePhase;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostPlayerData;
import cn.lanvovik.gost_economy_mod_1787348268.item.ModItems;
import cn.lanvovik.gost_economy_mod_1787348268.network.ModMessages;
import cn.lanvovik.gost_economy_mod_1787348268.network.packet.SwitchLanguagePacket;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * /gostadmin — admin commands, available to sources that pass
 * {@link GostGameManager#sourceHasGostAdmin}.
 *
 * Subcommands:
 *   /gostadmin dark <true|false>           — toggle darkness effect for this match
 *   /gostadmin heartbeat <true|false>      — toggle heartbeat system for this match
 *   /gostadmin giveitem <itemname>         — give yourself a game item by name
 *   /gostadmin testmode                    — toggle test mode (match does not end for lack of players)
 *   /gostadmin divineguardian status       — show current holy guardian info
 *   /gostadmin divineguardian setcharges N — override max holy protections for this match
 *   /gostadmin divineguardian force <player> — force the given player to become holy guardian
 *   /gostadmin ghostparticle status        — show current ghost particle settings
 *   /gostadmin ghostparticle settype N     — set player-ghost particle type index (0-20)
 *   /gostadmin ghostparticle setmothercolor <R,G,B> — set mother-body ghost particle colour
 *   /gostadmin pool                        — show current prize pool
 *   /gostadmin English                     — toggle language between zh_cn and en_us for ALL players
 */
public final class GostAdminCommand {

    private GostAdminCommand() {}

    /** Item name → Item, for /gostadmin giveitem (Chinese + English aliases). */
    private static final Map<String, Item> ITEM_ALIASES = new LinkedHashMap<>();
    static {
        // Insertion order matters: the partial-match fallback in giveItem walks this map in order
        // and stops at the first hit, so an entry placed earlier wins any ambiguous name.
        ITEM_ALIASES.put("reaper", ModItems.REAPER.get());
        ITEM_ALIASES.put("收割者", ModItems.REAPER.get());
        ITEM_ALIASES.put("holy_redemption", ModItems.HOLY_REDEMPTION.get());
        ITEM_ALIASES.put("神之救赎", ModItems.HOLY_REDEMPTION.get());
        ITEM_ALIASES.put("圣洁救赎", ModItems.HOLY_REDEMPTION.get());
        ITEM_ALIASES.put("second_chance", ModItems.SECOND_CHANCE.get());
        ITEM_ALIASES.put("第二次机会", ModItems.SECOND_CHANCE.get());
        ITEM_ALIASES.put("第二机会", ModItems.SECOND_CHANCE.get());
        ITEM_ALIASES.put("ice_ball", ModItems.ICE_BALL.get());
        ITEM_ALIASES.put("凝冰球", ModItems.ICE_BALL.get());
        ITEM_ALIASES.put("stinky_steak", ModItems.STINKY_STEAK.get());
        ITEM_ALIASES.put("臭牛排", ModItems.STINKY_STEAK.get());
        ITEM_ALIASES.put("soul_control", ModItems.SOUL_CONTROL.get());
        ITEM_ALIASES.put("控魂术", ModItems.SOUL_CONTROL.get());
        ITEM_ALIASES.put("soul_detector", ModItems.SOUL_DETECTOR.get());
        ITEM_ALIASES.put("灵魂探测器", ModItems.SOUL_DETECTOR.get());
        ITEM_ALIASES.put("teleport_pearl", ModItems.TELEPORT_PEARL.get());
        ITEM_ALIASES.put("传送珍珠", ModItems.TELEPORT_PEARL.get());
        ITEM_ALIASES.put("adrenaline", ModItems.ADRENALINE.get());
        ITEM_ALIASES.put("肾上腺素", ModItems.ADRENALINE.get());
        ITEM_ALIASES.put("rage_potion", ModItems.RAGE_POTION.get());
        ITEM_ALIASES.put("狂暴药水", ModItems.RAGE_POTION.get());
        ITEM_ALIASES.put("dash_spear", ModItems.DASH_SPEAR.get());
        ITEM_ALIASES.put("冲刺矛", ModItems.DASH_SPEAR.get());
        ITEM_ALIASES.put("levitation_potion", ModItems.LEVITATION_POTION.get());
        ITEM_ALIASES.put("漂浮药水", ModItems.LEVITATION_POTION.get());
    }

    /** Server-wide language: "zh_cn" or "en_us" */
    private static String serverLang = "zh_cn";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate sits on the root literal, so it gates every subcommand at once.
        // Integer argument types reject out-of-range values (setcharges 1 to 20, settype 0 to 20)
        // before a handler runs, which is why the handlers do not recheck them. Greedy string
        // arguments take the rest of the line, so item names and the RGB text may contain spaces.
        dispatcher.register(Commands.m_82127_("gostadmin")
                .requires(src -> GostGameManager.sourceHasGostAdmin(src))

                // ── /gostadmin dark <true|false> ─────────────────────────────────────────
                .then(Commands.m_82127_("dark")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> toggleDarkness(ctx.getSource(),
                                        BoolArgumentType.getBool(ctx, "value")))))

                // ── /gostadmin heartbeat <true|false> ────────────────────────────────────
                .then(Commands.m_82127_("heartbeat")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(ctx -> toggleHeartbeat(ctx.getSource(),
                                        BoolArgumentType.getBool(ctx, "value")))))

                // ── /gostadmin giveitem <itemname> ───────────────────────────────────────
                .then(Commands.m_82127_("giveitem")
                        .then(Commands.m_82129_("item", StringArgumentType.greedyString())
                                .executes(ctx -> giveItem(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "item")))))

                // ── /gostadmin testmode ──────────────────────────────────────────────────
                .then(Commands.m_82127_("testmode")
                        .executes(ctx -> toggleTestMode(ctx.getSource())))

                // ── /gostadmin divineguardian ...
                .then(Commands.m_82127_("divineguardian")
                        .then(Commands.m_82127_("status")
                                .executes(ctx -> divineStatus(ctx.getSource())))
                        .then(Commands.m_82127_("setcharges")
                                .then(Commands.m_82129_("count",
                                        IntegerArgumentType.integer(1, 20))
                                        .executes(ctx -> divineSetCharges(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "count")))))
                        .then(Commands.m_82127_("force")
                                .then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
                                        .executes(ctx -> divineForce(ctx.getSource(),
                                                GameProfileArgument.m_94590_(ctx, "player"))))))
                // ── /gostadmin ghostparticle ...
                .then(Commands.m_82127_("ghostparticle")
                        .then(Commands.m_82127_("status")
                                .executes(ctx -> particleStatus(ctx.getSource())))
                        .then(Commands.m_82127_("settype")
                                .then(Commands.m_82129_("type",
                                        IntegerArgumentType.integer(0, 20))
                                        .executes(ctx -> particleSetType(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "type")))))
                        .then(Commands.m_82127_("setmothercolor")
                                .then(Commands.m_82129_("rgb", StringArgumentType.greedyString())
                                        .executes(ctx -> particleSetMotherColor(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "rgb"))))))

                // ── /gostadmin pool ──────────────────────────────────────────────────────
                .then(Commands.m_82127_("pool")
                        .executes(ctx -> pool(ctx.getSource())))

                // ── /gostadmin English ───────────────────────────────────────────────────
                .then(Commands.m_82127_("English")
                        .executes(ctx -> toggleEnglish(ctx.getSource()))));
    }

    private static int pool(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        // The pool figure comes from the match, while the entry fee and server bonus come from
        // EconomyManager, so the message shows the total beside the parts it is made from.
        GostGameManager game = matchOfOrDefault(p);
        Feedback.chat(p, "§6[Gost] 当前奖池：§2" + game.prizePool() + " 绿宝石（入场费 §2"
                + EconomyManager.entryFee() + "§7/人 × 玩家数 + 服务器奖金 §2" + EconomyManager.serverBonus() + "）");
        return 1;
    }

    /** The player's own match, or the default game manager if they are in none. */
    private static GostGameManager matchOfOrDefault(ServerPlayer p) {
        // A null from matchOf means the player is in no match; every subcommand then acts on the
        // default game manager, so an admin outside a match still changes or reads that shared
        // manager.
        GostGameManager g = GostGameManager.matchOf(p);
        return g != null ? g : GostGameManager.get();
    }

    private static int toggleDarkness(CommandSourceStack src, boolean on)
            throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        // The config gate is checked before the match is resolved, so when it is off nothing is
        // changed and the command returns 0.
        if (!ModConfig.COMMON.darknessAdminToggle.get()) {
            Feedback.chat(p, "§c配置禁止管理员开关黑暗效果（darknessAdminToggle=false）。");
            return 0;
        }
        GostGameManager game = matchOfOrDefault(p);
        game.setDarknessOverride(on);
        Feedback.chat(p, (on ? "§a已开启" : "§c已关闭") + "黑暗效果。");
        return 1;
    }

    private static int toggleHeartbeat(CommandSourceStack src, boolean on)
            throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        // Same gate pattern as darkness, with its own config flag, so either toggle can be
        // disabled without the other.
        if (!ModConfig.COMMON.heartbeatAdminToggle.get()) {
            Feedback.chat(p, "§c配置禁止管理员开关心跳系统（heartbeatAdminToggle=false）。");
            return 0;
        }
        GostGameManager game = matchOfOrDefault(p);
        game.setHeartbeatOverride(on);
        Feedback.chat(p, (on ? "§a已开启" : "§c已关闭") + "心跳系统。");
        return 1;
    }

    private static int giveItem(CommandSourceStack src, String name)
            throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        // Exact match first
        Item matched = ITEM_ALIASES.get(name.trim());
        // Partial / case-insensitive fallback
        if (matched == null) {
            // Only the typed name is lower-cased; the alias keys are already lower-case ASCII or
            // Chinese. Matching is by substring in either direction: "REAPER" misses the exact
            // lookup but becomes "reaper" here and matches; "potion" hits rage_potion before
            // levitation_potion because that key comes first; "reaper_x" hits reaper because it
            // contains that key.
            String key = name.trim().toLowerCase();
            for (var entry : ITEM_ALIASES.entrySet()) {
                if (entry.getKey().contains(key) || key.contains(entry.getKey())) {
                    matched = entry.getValue();
                    break;
                }
            }
        }
        if (matched == null) {
            Feedback.chat(p, "§c未找到道具「" + name + "」。可用：收割者 / 神之救赎 / 第二次机会 / 凝冰球 / " +
                    "臭牛排 / 控魂术 / 灵魂探测器 / 传送珍珠 / 肾上腺素 / 狂暴药水 / 冲刺矛 / 漂浮药水");
            return 0;
        }
        // Each call gives exactly one item, whatever name form was used.
        ItemStack given = new ItemStack(matched, 1);
        // As with /give, what does not fit in the inventory is dropped at the player's feet.
        if (!p.m_150109_().m_36054_(given)) p.m_36176_(given, false);
        Feedback.chat(p, "§a已发放道具：§f" + matched.m_5524_());
        return 1;
    }

    private static int toggleTestMode(CommandSourceStack src)
            throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        GostGameManager game = matchOfOrDefault(p);
        // The new value is derived from the current one, so repeated calls alternate on and off
        // for that match.
        boolean next = !game.testMode();
        game.setTestMode(next);
        Feedback.chat(p, next
                ? "§a已进入测试模式：对局不因人数不足结束。"
                : "§7已退出测试模式。");
        return 1;
    }

    // ── /gostadmin divineguardian status/setcharges/force ──────────────────────

    private static int divineStatus(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        GostGameManager game = matchOfOrDefault(p);
        StringBuilder sb = new StringBuilder("§6[神圣守护状态]§r\n");
        sb.append("§7已激活：").append(game.holyGuardianActive() ? "§a是" : "§7否").append("\n");
        if (game.holyGuardianActive() && game.holyGuardianId() != null) {
            // The guardian's UUID is looked up on the server and the optional profile is mapped to
            // its name, with "Unknown" when the lookup finds nothing.
            String name = p.f_8924_.m_129927_().m_11002_(game.holyGuardianId())
                    .map(gp -> gp.getName()).orElse("Unknown");
            sb.append("§7圣佑者：§f").append(name).append("\n");
            GostPlayerData gd = game.data(game.holyGuardianId());
            // The guardian's data may be missing, in which case the remaining-protections line is
            // left out instead of failing.
            if (gd != null) {
                sb.append("§7剩余防御次数：§d").append(gd.holyProtectionsLeft).append("\n");
            }
        }
        sb.append("§7触发阈值：剩余人类 ≤ §f").append(ModConfig.COMMON.holyGuardianMinHumans.get()).append("\n");
        sb.append("§7最早触发时间：第 §f").append(ModConfig.COMMON.holyGuardianTriggerSeconds.get()).append(" §7秒\n");
        // A non-negative override is shown with a marker; otherwise the configured maximum is
        // shown, so the line always reflects the value the match will use.
        sb.append("§7最大防御次数：§f").append(game.holyChargesOverride() >= 0
                        ? game.holyChargesOverride()
                        : ModConfig.COMMON.holyGuardianMaxProtected.get())
                .append(game.holyChargesOverride() >= 0 ? "（覆盖）" : "").append("\n");
        Feedback.chat(p, sb.toString());
        return 1;
    }

    private static int divineSetCharges(CommandSourceStack src, int count)
            throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        GostGameManager game = matchOfOrDefault(p);
        // The override is stored first so it holds for a guardian chosen later in this match.
        game.setHolyChargesOverride(count);
        // Also apply immediately if a guardian is active
        if (game.holyGuardianActive() && game.holyGuardianId() != null) {
            GostPlayerData gd = game.data(game.holyGuardianId());
            // This overwrites the count the guardian has left, not just the maximum: a guardian
            // with 1 protection left becomes 5 after setcharges 5, even if some were already used.
            if (gd != null) gd.holyProtectionsLeft = count;
        }
        Feedback.chat(p, "§a神圣守护最大防御次数已设置为 §f" + count + " §a次。");
        return 1;
    }

    private static int divineForce(CommandSourceStack src, Collection<GameProfile> targets)
            throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        // A profile argument can resolve to no profiles; the command then reports and returns 0
        // without touching the match.
        if (targets.isEmpty()) {
            Feedback.chat(p, "§c未找到指定玩家。");
            return 0;
        }
        // If the argument names several players, only the first returned by the collection's
        // iterator is used.
        GameProfile profile = targets.iterator().next();
        // The profile's UUID is looked up among the server's online players; null means the player
        // is offline, which is rejected before the match is even checked.
        ServerPlayer target = p.f_8924_.m_6846_().m_11259_(profile.getId());
        if (target == null) {
            Feedback.chat(p, "§c玩家 §f" + profile.getName() + " §c不在线。");
            return 0;
        }
        GostGameManager game = matchOfOrDefault(p);
        // Forcing is only allowed while the match is in the GAME phase; in any other phase nothing
        // changes and 0 is returned.
        if (game.phase() != GamePhase.GAME) {
            Feedback.chat(p, "§c当前没有进行中的对局。");
            return 0;
        }
        game.forceHolyGuardian(target);
        Feedback.chat(p, "§a已强制激活 §f" + profile.getName() + " §a为圣佑者。");
        return 1;
    }

    // ── /gostadmin ghostparticle status/settype/setmothercolor ──────────────────

    private static int particleStatus(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        GostGameManager game = matchOfOrDefault(p);
        StringBuilder sb = new StringBuilder("§6[鬼粒子状态]§r\n");
        // The type shown is the override when it is non-negative, otherwise the configured index,
        // matching what the match uses.
        int type = game.particleTypeOverride() >= 0 ? game.particleTypeOverride()
                : ModConfig.COMMON.ghostParticleTypeIndex.get();
        sb.append("§7粒子类型索引：§f").append(type).append(" §7/ 20")
                .append(game.particleTypeOverride() >= 0 ? "（覆盖）" : "").append("\n");
        // The normal ghost colour has no per-match override and always comes from config; %06X
        // prints it as six upper-case hex digits, e.g. 16744448 shows as FF8000.
        sb.append("§7普通鬼颜色：§f0x").append(String.format("%06X",
                ModConfig.COMMON.ghostNormalColor.get())).append("\n");
        // Mother colour follows the same rule: a non-negative override wins. A colour packed by
        // setmothercolor is never negative, so once set it always shows as overridden.
        int mother = game.ghostMotherColorOverride() >= 0 ? game.ghostMotherColorOverride()
                : ModConfig.COMMON.ghostMotherColor.get();
        sb.append("§7母体鬼颜色：§f0x").append(String.format("%06X", mother))
                .append(game.ghostMotherColorOverride() >= 0 ? "（覆盖）" : "").append("\n");
        sb.append("§7准备阶段显示：§f").append(ModConfig.COMMON.ghostParticlesInPreparation.get() ? "是" : "否").append("\n");
        Feedback.chat(p, sb.toString());
        return 1;
    }

    private static int particleSetType(CommandSourceStack src, int type)
            throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        GostGameManager game = matchOfOrDefault(p);
        // No range check is needed here because the argument type already limits the index to 0 to
        // 20.
        game.setParticleTypeOverride(type);
        Feedback.chat(p, "§a鬼玩家粒子类型已设置为索引 §f" + type + " §a（0=红石尘自定义颜色，1-20 内置类型）。");
        return 1;
    }

    private static int particleSetMotherColor(CommandSourceStack src, String rgb)
            throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        // Split drops trailing empty strings, so "255,0,0," still gives three parts, while "1,,2"
        // gives an empty middle part that fails parsing and is caught below.
        String[] parts = rgb.trim().split(",");
        if (parts.length != 3) {
            Feedback.chat(p, "§c格式错误：请使用 R,G,B（0-255），例如 255,0,0。");
            return 0;
        }
        try {
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            // Each channel must fit in 8 bits, otherwise the shifts below would spill into the
            // neighbouring channel.
            if (r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255) {
                Feedback.chat(p, "§c颜色值需在 0-255 之间。");
                return 0;
            }
            // Channels are packed as 0xRRGGBB: 255,128,0 gives (255 << 16) | (128 << 8) | 0 =
            // 16711680 + 32768 = 16744448, which is 0xFF8000.
            int color = (r << 16) | (g << 8) | b;
            // The match is resolved only after all validation passes, so malformed or out-of-range
            // input changes nothing.
            GostGameManager game = matchOfOrDefault(p);
            game.setGhostMotherColorOverride(color);
            Feedback.chat(p, "§a母体鬼粒子颜色已设置为 RGB(" + r + "," + g + "," + b + ")。");
            return 1;
        } catch (NumberFormatException e) {
            Feedback.chat(p, "§c颜色解析失败，请使用 R,G,B 格式（0-255）。");
            return 0;
        }
    }

    private static int toggleEnglish(CommandSourceStack src)
            throws CommandSyntaxException {
        ServerPlayer p = src.m_81375_();
        // Toggle global server-wide language
        String target = "en_us".equals(serverLang) ? "zh_cn" : "en_us";
        serverLang = target;
        // Broadcast to ALL online players
        for (ServerPlayer sp : p.f_8924_.m_6846_().m_11314_()) {
            ModMessages.sendToPlayer(new SwitchLanguagePacket(target), sp);
        }
        Feedback.chat(p, "§a已向所有在线玩家推送语言切换：" + target);
        return 1;
    }
}
