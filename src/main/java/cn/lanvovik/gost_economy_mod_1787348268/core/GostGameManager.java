/*
 * Runs an infection match between humans and ghosts: a static registry holds every match instance
 * plus a UUID-to-match map, and each instance moves from IDLE to PREPARATION to GAME and back to
 * IDLE. init must run first, because it gives DEFAULT the server reference and puts it in MATCHES;
 * until then tickAll finds no matches and createMatch copies a null server. tickAll then calls
 * tick on each match every server tick, which drives the preparation countdown, the role phases
 * (mother lock, holy guardian, hunter), periodic effects and the timed end. Players enter through
 * requestJoin and pay the entry fee from their virtual balance first, then from emeralds;
 * startGame backs up and clears inventories, and endGame settles rewards, resets players, hands
 * back the backups and clears the instance for the next match.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import cn.lanvovik.gost_economy_mod_1787348268.GostEconomyMod;
import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.item.ModItems;
import cn.lanvovik.gost_economy_mod_1787348268.network.ModMessages;
import cn.lanvovik.gost_economy_mod_1787348268.network.packet.OpenWalletPacket;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 对局主调度器。每个实例代表一场对局。
 *
 * <p>单对局模式（{@code allowMultipleMatches=false}）下只使用默认实例；
 * 多对局模式下会创建多个实例，各自独立管理参与者、阶段和区域占用。</p>
 *
 * <p>静态字段 {@link #DEFAULT} 是默认实例。
 * 可通过 {@link #matchOf(Player)} 获取玩家所在的对局。</p>
 */
public final class GostGameManager {

    private static final Logger LOGGER = LogManager.getLogger();

    /** 对局结果。 */
    public enum GameResult { HUMAN_WIN, GHOST_WIN, DRAW }

    /**
     * 对局速度修饰符的 UUID。
     */
    private static final UUID SPEED_MODIFIER_UUID = UUID.fromString("6f3b9a10-2e7a-4f4a-9c2d-1f4d5e6a7b8c");

    // ============================ 多对局注册表 ============================

    /** 所有对局实例（含默认实例）。 */
    private static final List<GostGameManager> MATCHES = new ArrayList<>();
    /** UUID -> 该UUID当前（若有）归属的对局。仅在对局存续期间有效。 */
    private static final Map<UUID, GostGameManager> PLAYER_MATCH = new HashMap<>();

    /** 默认（兜底）实例。单局模式使用、以及服务器启动后创建的第一局使用这个。 */
    private static final GostGameManager DEFAULT = new GostGameManager();

    // ============================ 实例状态 ============================

    private MinecraftServer server;
    /**
     * Set to IDLE by resetForIdle, cancelPreparation and endGame, to PREPARATION only by
     * startPreparation, and to GAME only by startGame; every tick, join and end path branches on
     * this value.
     */
    private GamePhase phase = GamePhase.IDLE;
    /**
     * Counts ticks spent in PREPARATION; tickPreparation compares it against preparationSeconds *
     * 20 to decide when to call startGame.
     */
    private int phaseTicks;
    /**
     * Counts ticks since startGame set it to 0; tickGame ends the match once it reaches
     * totalGameTicks and uses it for every periodic modulo check.
     */
    private int gameTicks;

    /**
     * Insertion-ordered participant records keyed by UUID. An entry whose joined flag is false
     * stays here after leaveGame or a failed fee payment, so callers must check joined and not
     * just presence.
     */
    private final Map<UUID, GostPlayerData> players = new LinkedHashMap<>();
    /**
     * Copied from the motherRandomLock config in startGame and cleared by tickGame once
     * motherImmobileSeconds have passed, so the lock is applied at most once per match.
     */
    private boolean motherLocked;
    /**
     * Null only when startGame runs with a single joined player in test mode; every mother lookup
     * in tickGame checks for null first.
     */
    private UUID motherId;
    private UUID hunterId;
    private UUID holyGuardianId;
    /**
     * True from selectHunter until endGame; it gates the two hunter/mother kill callbacks and
     * stops selectHunter from running twice.
     */
    private boolean hunterActive;
    /**
     * True while a holy guardian exists; infectPlayer and selectHunter both clear it, which lets
     * tickGame test the trigger again later.
     */
    private boolean holyGuardianActive;

    /**
     * During preparation it is the running sum of fees paid; startGame replaces it with
     * EconomyManager's value for the online joined count, and endGame sets it back to 0.
     */
    private int prizePool;
    private boolean poolLocked;
    /**
     * endGame sets this but does not clear it, so it survives until the next startPreparation
     * calls resetForIdle.
     */
    private GameResult lastResult;

    /** 平局后自动重赛计时器（以 tick 计）。-1 表示无重赛。 */
    private int rematchTicks = -1;
    /**
     * Last whole preparation second (phaseTicks / 20) that produced a countdown message, so each
     * of the final seconds is announced only once although the check runs every tick.
     */
    private int prepLastTickSecond = -1;

    private GameStage stage = GameStage.INFECTION;
    /**
     * Filled through addRedeemer, which skips UUIDs already present, so each UUID appears at most
     * once.
     */
    private final List<UUID> redeemerIds = new ArrayList<>();
    /**
     * Block position the locked mother is held at; recorded after the start teleport and cleared
     * again at the end.
     */
    private BlockPos motherLockPos;
    /**
     * Region this match occupies. regionsInUseByOtherMatches lists it so other matches don't pick
     * it; when null, no teleport, boundary check or spawn blocking happens for this match.
     */
    private RegionManager.Region activeRegion;

    /**
     * When true, startGame allows a single player with no mother, and tickGame picks a hunter even
     * with fewer than 3 online joined players.
     */
    private boolean testMode;
    /**
     * Each of the three int overrides uses -1 (or any negative value) to mean the config value
     * applies; maxHolyCharges and the particle code test for >= 0.
     */
    private int particleTypeOverride = -1;
    private int ghostMotherColorOverride = -1;
    private int holyChargesOverride = -1;
    /**
     * These two flags only further restrict the config switches. endGame leaves them as they are,
     * and only resetForIdle sets them back to true.
     */
    private boolean darknessOverride = true;
    private boolean heartbeatOverride = true;

    /**
     * Scoreboard team names are shared by every match on the server, so all matches put their
     * ghosts into one red team and everyone else into one white team.
     */
    private static final String TEAM_HUMANS = "gost_humans";
    private static final String TEAM_GHOSTS = "gost_ghosts";

    // ============================ 静态访问 ============================

    /** 返回默认（兜底）实例。仅用于没有玩家上下文的场景（如管理员强制命令）。 */
    public static GostGameManager get() {
        return DEFAULT;
    }

    /** 根据玩家返回其当前所在的对局实例；若未加入任何对局则返回 null。 */
    public static GostGameManager matchOf(Player player) {
        // A player maps to a match only between a successful joinGame and leaveGame,
        // cancelPreparation or endGame; before and after that this returns null.
        return player == null ? null : PLAYER_MATCH.get(player.m_20148_());
    }

    /** 根据UUID返回所属对局；若未加入任何对局则返回 null。 */
    public static GostGameManager matchOf(UUID uuid) {
        return uuid == null ? null : PLAYER_MATCH.get(uuid);
    }

    /**
     * 服务器内是否有任何一场处于指定阶段的对局（用于单对局限制判定）。
     */
    public static boolean anyMatchInPhase(GamePhase p) {
        // Before init, MATCHES is empty, so this returns false for every phase.
        for (GostGameManager m : MATCHES) {
            if (m.phase == p) return true;
        }
        return false;
    }

    /** 返回第一个非IDLE阶段的对局实例，若无则返回 null。 */
    public static GostGameManager anyActiveMatch() {
        // After init DEFAULT is at index 0, so when several matches are active DEFAULT is returned
        // first if it is not IDLE.
        for (GostGameManager m : MATCHES) {
            if (m.phase != GamePhase.IDLE) return m;
        }
        return null;
    }

    /** 创建一个新的对局实例并登记。仅在多对局模式允许时调用。 */
    private static GostGameManager createMatch() {
        // The server is copied from DEFAULT, so this only yields a working match after init; with
        // a null server the new instance's tick returns at once.
        GostGameManager nm = new GostGameManager();
        nm.server = DEFAULT.server;
        MATCHES.add(nm);
        return nm;
    }

    /**
     * 若离线期间服务器结束了该玩家原先参与的对局，玩家重登后立即按保存的快照归还背包。
     */
    public static void restorePendingInventory(ServerPlayer sp) {
        // A null result means nothing was kept for this UUID, and then no message is sent.
        List<ItemStack> backup = GostGameData.get(sp.f_8924_).takeInventory(sp.m_20148_());
        if (backup != null) {
            ItemManager.restoreInventory(sp, backup);
            Feedback.chat(sp, "§a你上一场 Gost 对局期间保存的背包物品已归还。");
        }
    }

    /**
     * 服务器停止时，进行中对局的背包备份转入待归还表（随存档保存），玩家下次登录时归还。
     */
    public static void keepBackupsOnStop() {
        // Walks every participant record of every match, joined or not, and stores each non-null
        // backup so endGame's restore does not depend on the match finishing.
        GostGameData data = GostGameData.get(DEFAULT.server);
        for (GostGameManager m : MATCHES) {
            for (GostPlayerData d : m.players.values()) {
                if (d.inventoryBackup != null) data.keepInventory(d.uuid, d.inventoryBackup);
            }
        }
    }

    private GostGameManager() {}

    // ============================ 初始化与重置 ============================

    /** 重置一场对局的瞬态字段（不动 server 引用）。 */
    private void resetForIdle() {
        // Clears players but not PLAYER_MATCH; callers must drop the global mappings themselves,
        // as startPreparation does just before calling this.
        this.phase = GamePhase.IDLE;
        this.phaseTicks = 0;
        this.gameTicks = 0;
        this.players.clear();
        this.motherLocked = false;
        this.motherId = null;
        this.hunterId = null;
        this.holyGuardianId = null;
        this.hunterActive = false;
        this.holyGuardianActive = false;
        this.prizePool = 0;
        this.poolLocked = false;
        this.lastResult = null;
        this.rematchTicks = -1;
        this.prepLastTickSecond = -1;
        this.stage = GameStage.INFECTION;
        this.redeemerIds.clear();
        this.motherLockPos = null;
        this.activeRegion = null;
        this.testMode = false;
        this.particleTypeOverride = -1;
        this.ghostMotherColorOverride = -1;
        this.holyChargesOverride = -1;
        this.darknessOverride = true;
        this.heartbeatOverride = true;
    }

    /** 清理本场对局在全局 {@link #PLAYER_MATCH} 中的所有映射。 */
    private void clearPlayerMappingsForMatch() {
        // Compares by identity, so only mappings to this exact instance are removed and other
        // matches keep their players.
        PLAYER_MATCH.entrySet().removeIf(e -> e.getValue() == this);
    }

    // ============================ 启动钩子 ============================

    /**
     * 服务器启动/加载完成时调用。初始化默认实例的上下文与已存储数据。
     */
    public static void init(MinecraftServer server) {
        // Instances from a previous server run are dropped: MATCHES is rebuilt with only DEFAULT
        // and all player mappings are removed before stored data is loaded.
        DEFAULT.server = server;
        DEFAULT.resetForIdle();
        MATCHES.clear();
        MATCHES.add(DEFAULT);
        PLAYER_MATCH.clear();
        EconomyManager.load();
        RegionManager.load();
    }

    // ============================ 每服务端tick入口 ============================

    /**
     * 每服务端 tick 调用一次，推进所有对局各自的阶段计时器。
     */
    public static void tickAll() {
        // Iterates over a copy so that MATCHES can change while matches tick without breaking the
        // loop.
        for (GostGameManager m : new ArrayList<>(MATCHES)) {
            m.tick();
        }
        // 清理已回到IDLE且无重赛倒计时的多余实例（保留默认实例）
        if (MATCHES.size() > 1) {
            // Keeps DEFAULT and any idle match still counting down to a rematch (rematchTicks >
            // 0); an idle match at -1 or 0 is dropped.
            MATCHES.removeIf(m -> m != DEFAULT && m.phase == GamePhase.IDLE && m.rematchTicks <= 0);
        }
    }

    // ============================ 实例访问 ============================

    public MinecraftServer getServer() { return server; }

    public GamePhase phase() { return phase; }
    /**
     * Also true during PREPARATION, not only while the match is running.
     */
    public boolean isGameActive() { return phase == GamePhase.GAME || phase == GamePhase.PREPARATION; }
    public int gameTicks() { return gameTicks; }
    public int phaseTicks() { return phaseTicks; }

    public int prizePool() { return prizePool; }

    /** 本场对局总时长的ticks换算（config 单位为秒）。 */
    public int totalGameTicks() {
        // For example, a totalGameSeconds of 600 gives 12000 ticks.
        return ModConfig.COMMON.totalGameSeconds.get() * 20;
    }

    public GostPlayerData data(UUID uuid) { return players.get(uuid); }
    public GostPlayerData data(Player player) { return players.get(player.m_20148_()); }
    public boolean isParticipating(Player player) {
        GostPlayerData d = players.get(player.m_20148_());
        return d != null && d.joined;
    }

    public UUID hunterId() { return hunterId; }
    public UUID motherId() { return motherId; }
    public boolean hunterActive() { return hunterActive; }
    public boolean holyGuardianActive() { return holyGuardianActive; }
    public UUID holyGuardianId() { return holyGuardianId; }
    /**
     * Returns the live map, so changes made by callers affect this match directly.
     */
    public Map<UUID, GostPlayerData> allPlayers() { return players; }
    public GameStage stage() { return stage; }
    public List<UUID> redeemerIds() { return redeemerIds; }

    public void addRedeemer(UUID uuid) {
        if (!redeemerIds.contains(uuid)) redeemerIds.add(uuid);
    }

    public boolean testMode() { return testMode; }
    public void setTestMode(boolean testMode) { this.testMode = testMode; }

    public int particleTypeOverride() { return particleTypeOverride; }
    /**
     * Clamps to [-1, 20]: 25 becomes 20 and -5 becomes -1, which means the config value is used.
     */
    public void setParticleTypeOverride(int index) { this.particleTypeOverride = Math.max(-1, Math.min(20, index)); }

    public int ghostMotherColorOverride() { return ghostMotherColorOverride; }
    public void setGhostMotherColorOverride(int rgb) { this.ghostMotherColorOverride = rgb; }

    public int holyChargesOverride() { return holyChargesOverride; }
    public void setHolyChargesOverride(int charges) { this.holyChargesOverride = charges; }

    public RegionManager.Region activeRegion() { return activeRegion; }

    /**
     * 当前服务器所有其它（非本实例）正在使用的活动区域列表。开新局时传入，防重复占用。
     */
    private List<RegionManager.Region> regionsInUseByOtherMatches() {
        // Collects the regions of all other instances whatever their phase; an idle match has a
        // null region after endGame or resetForIdle, so it contributes nothing.
        List<RegionManager.Region> used = new ArrayList<>();
        for (GostGameManager m : MATCHES) {
            if (m == this) continue;
            if (m.activeRegion != null) used.add(m.activeRegion);
        }
        return used;
    }

    // ============================ 准备阶段逻辑 ============================

    /**
     * 开始准备阶段。发起者可为玩家，也可为 null（如平局重赛）。仅当本实例处于 IDLE 时才允许。
     */
    public boolean startPreparation(ServerPlayer initiator) {
        // Fails when this match is already preparing or running, so a second start request returns
        // false without broadcasting.
        if (phase != GamePhase.IDLE) return false;
        // 防残留：先把可能存在的玩家到本实例的旧映射清除
        clearPlayerMappingsForMatch();
        // Besides clearing players and roles, this also sets rematchTicks to -1, so a pending draw
        // rematch does not fire again after a manual start.
        resetForIdle();
        phase = GamePhase.PREPARATION;
        phaseTicks = 0;
        broadcastComponent(Component.m_237113_(
                "\u00A76\u00A7l【Gost】\u00A7e 准备阶段开始！输入 \u00A7b/gost join \u00A7e加入对局（缴纳入场费）。")
                .m_7220_(Feedback.joinQueueButton()));
        broadcast("\u00A76\u00A7l【Gost】\u00A77 入场费 \u00A72"
                + EconomyManager.entryFee() + " 绿宝石 \u00A77/人，服务器奖金 \u00A72"
                + EconomyManager.serverBonus() + " 绿宝石。");
        if (initiator != null) {
            Feedback.title(initiator, "\u00A76准备阶段开始！", "\u00A7e输入 /gost join 加入对局");
        }
        broadcastSound(SoundEvents.f_12216_.m_203334_(), 1.0F, 1.0F);
        return true;
    }

    /**
     * 尝试让玩家加入对局。若玩家已属于某场对局，则对该对局执行入场。
     * 否则找一个处于准备阶段的对局；若当前无准备中的对局，会根据配置决定是否自动创建一场新的。
     *
     * @return 是否成功入场
     */
    public static boolean requestJoin(ServerPlayer player) {
        // A player who already belongs to a match is sent to that match's joinGame, which refuses
        // with "already in this match" while that match runs.
        UUID uid = player.m_20148_();
        GostGameManager existing = PLAYER_MATCH.get(uid);
        if (existing != null) {
            return existing.joinGame(player);
        }
        boolean allowMultiple = ModConfig.COMMON.allowMultipleMatches.get();

        // 找一个准备阶段的对局
        GostGameManager target = null;
        // Takes the first PREPARATION match in MATCHES order, so with several preparing matches
        // new players fill the earliest one.
        for (GostGameManager m : MATCHES) {
            if (m.phase == GamePhase.PREPARATION) {
                target = m;
                break;
            }
        }
        if (target == null) {
            // With no preparing match: if nothing is running, DEFAULT is started; if a match runs
            // and multiple matches are allowed, a new instance is created; otherwise the join is
            // refused.
            boolean anyGame = anyMatchInPhase(GamePhase.GAME);
            if (!anyGame) {
                // 没有准备中也没有运行中 -> 自动开一场准备
                target = DEFAULT;
                target.startPreparation(player);
            } else if (allowMultiple) {
                // 多对局允许在游戏中再开新局
                target = createMatch();
                target.startPreparation(player);
            } else {
                Feedback.chat(player, "§c已有一场对局在进行中，对局进行中玩家不可以加入。");
                return false;
            }
        }
        return target.joinGame(player);
    }

    /** 尝试让玩家离开其当前所在的对局。 */
    public static void requestLeave(ServerPlayer player) {
        // Does nothing for a player who is not mapped to any match.
        GostGameManager m = PLAYER_MATCH.get(player.m_20148_());
        if (m != null) m.leaveGame(player);
    }

    /** 使玩家加入本场对局。 */
    public boolean joinGame(ServerPlayer player) {
        // Outside preparation the messages differ only by cause: already joined, match running, or
        // match not preparing.
        if (phase != GamePhase.PREPARATION) {
            GostPlayerData d = players.get(player.m_20148_());
            if (d != null && d.joined) {
                Feedback.chat(player, "§c你已在本场对局中。");
            } else {
                Feedback.chat(player, phase == GamePhase.GAME
                        ? "§c对局进行中，玩家不可以加入。"
                        : "§c当前不在准备阶段，无法入场。");
            }
            return false;
        }
        // The record is created before payment, so a failed payment leaves an entry whose joined
        // flag stays false.
        GostPlayerData data = players.computeIfAbsent(player.m_20148_(), u -> new GostPlayerData(u, player.m_36316_().getName()));
        if (data.joined) {
            Feedback.chat(player, "§c你已经入场了。");
            return false;
        }
        int fee = EconomyManager.entryFee();
        GostGameData gdata = GostGameData.get(server);
        double account = gdata.balance(player.m_20148_());
        // The virtual balance is used first, in whole units only. Fee 10 with balance 3.7 gives 3
        // from the account and 7 from emeralds; with balance 15.2 it gives 10 and 0.
        int fromAccount = (int) Math.min(fee, Math.floor(account));
        int fromInv = fee - fromAccount;
        if (fromAccount > 0) {
            gdata.addBalance(player.m_20148_(), -fromAccount);
        }
        // removeEmeralds changes nothing when the player has too few, so only the account part
        // needs to be given back.
        if (fromInv > 0 && !removeEmeralds(player, fromInv)) {
            // 虚拟货币扣了部分但背包不足 -> 回退
            if (fromAccount > 0) gdata.addBalance(player.m_20148_(), fromAccount);
            Feedback.chat(player, "§c入场费需要 §2" + fee + " 绿宝石 §c（可用虚拟货币或背包绿宝石支付），你的余额不足。");
            return false;
        }
        data.joined = true;
        data.playerName = player.m_36316_().getName();
        // Adds the fee to the running pool shown during preparation; startGame later replaces the
        // sum.
        prizePool += fee;
        // Registering the mapping only after payment succeeds keeps matchOf null for players who
        // failed to pay.
        PLAYER_MATCH.put(player.m_20148_(), this);
        String payMsg = fromAccount > 0
                ? "（虚拟货币支付 " + fromAccount + " + 背包 " + fromInv + "）"
                : "";
        Feedback.chat(player, "§a你已入场！已缴纳 §2" + fee + " 绿宝石 §a" + payMsg + "。");
        // The count includes joined players who have since gone offline, since it filters the
        // records and not the online list.
        broadcastComponent(Component.m_237113_("§6§l【Gost】§e" + player.m_36316_().getName() + " §7已入场（" + players.values().stream().filter(p -> p.joined).count() + " 人）。")
                .m_7220_(Feedback.joinQueueButton()));
        return true;
    }

    /** 离开本场对局。已缴纳的入场费不退还。 */
    public void leaveGame(ServerPlayer player) {
        // Does nothing for a player without a joined record; the record is kept with joined false,
        // so joining again in the same preparation charges the fee again.
        GostPlayerData data = players.get(player.m_20148_());
        if (data == null || !data.joined) return;
        data.joined = false;
        // The mapping is removed only if it points at this match, so a mapping held by another
        // match is left alone.
        if (PLAYER_MATCH.get(player.m_20148_()) == this) {
            PLAYER_MATCH.remove(player.m_20148_());
        }
        Feedback.chat(player, "§7你已离开本局（已缴纳的入场费不会退还）。");
    }

    /**
     * Counts the matching stacks first and takes nothing when the total is short. Example: stacks
     * of 3 and 5 with amount 6 pass the count (8 >= 6), then take 3 from the first stack and 3
     * from the second, leaving 2.
     */
    private static boolean removeEmeralds(ServerPlayer player, int amount) {
        // 先确认背包绿宝石足够，避免不足时被部分扣除
        int available = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(Items.f_42616_)) {
                available += stack.m_41613_();
            }
        }
        if (available < amount) return false;
        int remaining = amount;
        for (int i = 0; i < player.m_150109_().m_6643_() && remaining > 0; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(Items.f_42616_)) {
                int take = Math.min(stack.m_41613_(), remaining);
                stack.m_41774_(take);
                remaining -= take;
            }
        }
        return remaining == 0;
    }

    /**
     * 从准备阶段正式开始对局。
     *
     * @param force 为 true 时忽略最少 2 人的限制
     */
    private void startGame(boolean force) {
        List<ServerPlayer> joined = joinedPlayers();
        // Below 2 online joined players the match is cancelled unless test mode or force is set;
        // with nobody online it is always cancelled. Joined players who are offline are not
        // counted, because joinedPlayers only scans online players.
        if (joined.isEmpty() || (joined.size() < 2 && !testMode && !force)) {
            broadcast("\u00A7c玩家不足 2 人，本局取消，回到空闲状态。");
            cancelPreparation();
            return;
        }
        // From here on the match is running even if no region is found.
        phase = GamePhase.GAME;
        gameTicks = 0;
        // The fees summed in joinGame are replaced by EconomyManager's value for the number of
        // online joined players.
        prizePool = EconomyManager.computePrizePool(joined.size());
        poolLocked = true;

        // After the shuffle the first entry becomes the mother, which makes the mother a random
        // pick among online joined players.
        Collections.shuffle(joined, new Random());
        // With one player in test mode nobody becomes mother, and that player stays human.
        UUID mother = joined.size() == 1 && testMode ? null : joined.get(0).m_20148_();
        this.motherId = mother;

        redeemerIds.clear();
        stage = GameStage.INFECTION;
        motherLockPos = null;

        for (ServerPlayer sp : joined) {
            // Never null here, because joinedPlayers only returns players that have a joined
            // record.
            GostPlayerData d = data(sp.m_20148_());
            // joined is set again after resetForGame so the flag holds whatever that reset does to
            // it.
            d.resetForGame();
            d.joined = true;
            d.role = sp.m_20148_().equals(mother) ? PlayerRole.MOTHER : PlayerRole.HUMAN;
            applyTeamColor(sp, d.role);
            if (d.role == PlayerRole.MOTHER) {
                // The mother gets the Attributes.f_22276_ base value set to 100 and
                // m_21153_(100.0f); infectPlayer gives new ghosts the same values, while
                // selectHunter sets 20.
                sp.m_21051_(Attributes.f_22276_).m_22100_(100.0);
                sp.m_21153_(100.0f);
            }
        }

        // 角色确定后备份并清空背包
        for (ServerPlayer sp : joined) {
            GostPlayerData d = data(sp.m_20148_());
            // The backup lives on the record until endGame restores it online or keeps it for the
            // next login; keepBackupsOnStop also reads it if the server stops mid-match.
            d.inventoryBackup = ItemManager.backupInventory(sp);
            ItemManager.clearInventory(sp);
        }
        broadcast("\u00A76\u00A7l【Gost】\u00A7e你的背包已被清空并记录，对局结束后将归还。");

        motherLocked = ModConfig.COMMON.motherRandomLock.get();
        // 选取未被其它对局占用的活动区域
        activeRegion = RegionManager.pickActiveRegionForMatch(regionsInUseByOtherMatches());

        if (activeRegion != null) {
            for (ServerPlayer sp : joined) {
                RegionManager.safeTeleport(sp, activeRegion);
            }
            // The lock position is taken after the teleport, so the lock holds the mother at the
            // region spawn point and not where it stood before.
            ServerPlayer motherPlayer = server.m_6846_().m_11259_(mother);
            if (motherPlayer != null) {
                motherLockPos = motherPlayer.m_20183_();
            }
            broadcast("\u00A76\u00A7l【Gost】\u00A77活动区域：\u00A7b" + activeRegion.name + " \u00A77("
                    + activeRegion.minX() + "," + activeRegion.minZ() + " ~ "
                    + activeRegion.maxX() + "," + activeRegion.maxZ() + ")");
        } else {
            broadcast("\u00A76\u00A7l【Gost】\u00A7c警告：没有启用任何区域（/area enable <名称>），玩家不会自动传送。");
        }

        // 按配置清空活动区域内的怪物与动物
        if (activeRegion != null && ModConfig.COMMON.clearEntitiesOnGameStart.get()) {
            // Only runs when a region was picked and the config asks for it.
            EntityControl.clearMobs(server, activeRegion);
        }

        broadcastSound(SoundEvents.f_11894_, 1.0F, 1.0F);
        broadcastTitle("\u00A76Gost 对局开始！", "\u00A77总时长 "
                + ModConfig.COMMON.totalGameSeconds.get()
                + " 秒，剩余 " + ModConfig.COMMON.hunterPhaseStartSeconds.get()
                + " 秒时进入猎魔人阶段");
        // Adds the shared speed modifier now; applyDarknessAndSprint adds it again only when
        // missing, and resetPlayerAfterGame removes it.
        for (ServerPlayer sp : joined) {
            applyGameModifiers(sp, true);
        }
        LOGGER.info("Gost game started. Mother={}, pool={}", mother, prizePool);
    }

    /**
     * 管理员命令：准备阶段强制开局。
     */
    public boolean forceStartGame() {
        // Only allowed during preparation, and only with at least one online joined player.
        if (phase != GamePhase.PREPARATION) return false;
        if (joinedPlayers().isEmpty()) {
            broadcast("\u00A7c没有玩家加入，无法强制开始。请先 /gost join 入场。");
            return false;
        }
        startGame(true);
        // The phase is checked again because startGame goes back to IDLE when it cancels.
        return phase == GamePhase.GAME;
    }

    /** Back to idle; each player still joined gets the entry fee back, into the virtual account. */
    private void cancelPreparation() {
        // Refunds the entry fee in force at cancel time to every joined record, including offline
        // ones, as virtual balance: with a fee of 10, three joined players each get +10.
        phase = GamePhase.IDLE;
        phaseTicks = 0;
        GostGameData gdata = GostGameData.get(server);
        for (GostPlayerData d : players.values()) {
            if (d.joined) gdata.addBalance(d.uuid, EconomyManager.entryFee());
        }
        players.clear();
        clearPlayerMappingsForMatch();
    }

    /**
     * Scans only the online player list, so offline joined players are never part of start, hunter
     * or role logic.
     */
    private List<ServerPlayer> joinedPlayers() {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d != null && d.joined) list.add(sp);
        }
        return list;
    }

    // ============================ 主tick ============================

    /** 每 tick 推进本场对局。 */
    public void tick() {
        // A match created before init has no server and does nothing.
        if (server == null) return;
        if (phase == GamePhase.PREPARATION) {
            tickPreparation();
        } else if (phase == GamePhase.GAME) {
            tickGame();
        } else if (rematchTicks > 0) {
            // 平局后倒计时结束自动重赛
            rematchTicks--;
            if (rematchTicks == 0) {
                broadcast("\u00A76\u00A7l【Gost】\u00A7e平局重赛开始！");
                startPreparation(null);
            }
        }
    }

    private void tickPreparation() {
        phaseTicks++;
        int total = ModConfig.COMMON.preparationSeconds.get() * 20;
        // Ceiling of the remaining seconds. With total 600: phaseTicks 540 gives (60+19)/20 = 3,
        // 560 gives 2 and 580 gives 1.
        int remainingSec = (total - phaseTicks + 19) / 20;
        int sec = phaseTicks / 20;

        // 准备阶段参与者头顶粒子
        if (phaseTicks % ModConfig.COMMON.ghostParticleIntervalTicks.get() == 0
                && ModConfig.COMMON.ghostParticlesInPreparation.get()) {
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                GostPlayerData d = players.get(sp.m_20148_());
                if (d == null || !d.joined) continue;
                // Colors are picked by role, though in preparation roles are not assigned yet by
                // startGame, so records normally show the normal ghost color.
                int color = d.role == PlayerRole.MOTHER
                        ? (ghostMotherColorOverride >= 0 ? ghostMotherColorOverride : ModConfig.COMMON.ghostMotherColor.get())
                        : ModConfig.COMMON.ghostNormalColor.get();
                int typeIndex = particleTypeOverride >= 0 ? particleTypeOverride : ModConfig.COMMON.ghostParticleTypeIndex.get();
                Feedback.particles(sp.m_284548_(), sp.m_20182_().m_82520_(0, 1.8, 0),
                        Feedback.ghostParticleType(typeIndex, color),
                        2, 0.12, 0);
            }
        }

        // 最后3秒提示
        if (phaseTicks < total && remainingSec <= 3 && sec != prepLastTickSecond) {
            prepLastTickSecond = sec;
            broadcastSound(SoundEvents.f_12215_.m_203334_(), 1.0F, 1.2F);
            broadcast("\u00A7e" + remainingSec + " \u79d2\u540e\u5f00\u5c40\uff01");
        }

        if (phaseTicks >= total) {
            startGame(false);
        }
    }

    /**
     * The order matters: the timer end returns before anything else, role triggers come before the
     * mother lock, and the win check comes before the periodic effects.
     */
    private void tickGame() {
        gameTicks++;

        // 对局时长到
        if (gameTicks >= totalGameTicks()) {
            endByTimer();
            return;
        }

        // 猎魔人阶段开启
        int hunterPhaseTick = totalGameTicks() - ModConfig.COMMON.hunterPhaseStartSeconds.get() * 20;
        // If no living human exists selectHunter returns without setting hunterActive, so this is
        // tested again on the next tick.
        if (!hunterActive && gameTicks >= hunterPhaseTick && (joinedPlayers().size() >= 3 || testMode)) {
            selectHunter();
        }

        // 神圣守护阶段触发
        if (!holyGuardianActive && gameTicks >= ModConfig.COMMON.holyGuardianTriggerSeconds.get() * 20
                && humansAlive().size() <= ModConfig.COMMON.holyGuardianMinHumans.get()) {
            tryTriggerHolyGuardian();
        }

        // 母体定身
        if (motherLocked && motherId != null) {
            ServerPlayer mother = server.m_6846_().m_11259_(motherId);
            int immobileTicks = ModConfig.COMMON.motherImmobileSeconds.get() * 20;
            if (gameTicks < immobileTicks) {
                if (mother != null) {
                    int remainTicks = immobileTicks - gameTicks;
                    mother.m_7292_(new MobEffectInstance(MobEffects.f_19597_, remainTicks, 250, false, false));
                    if (motherLockPos != null && !mother.m_20183_().equals(motherLockPos)) {
                        mother.m_6021_(motherLockPos.m_123341_() + 0.5, motherLockPos.m_123342_(), motherLockPos.m_123343_() + 0.5);
                    }
                    // gameTicks is 1 on the first tickGame call, so these messages are sent
                    // exactly once per match.
                    if (gameTicks == 1) {
                        Feedback.subtitle(mother, "§c你是母体！");
                        Feedback.actionBar(mother, "§c锁定 " + ModConfig.COMMON.motherImmobileSeconds.get() + " 秒");
                        Feedback.chat(mother, "§c你是母体！开局锁定 " + ModConfig.COMMON.motherImmobileSeconds.get() + " 秒无法移动，人类正在躲藏。");
                    }
                }
            } else {
                motherLocked = false;
                if (mother != null) {
                    Feedback.chat(mother, "\u00A7a锁定解除，你可以行动了！");
                }
            }
        }

        // 胜负判定
        checkWinConditions();

        // 周期性效果
        // Every interval used with % here must be positive. A config value of 0 makes the modulo
        // throw an ArithmeticException.
        if (gameTicks % ModConfig.COMMON.darknessSprintCheckTicks.get() == 0) applyDarknessAndSprint();
        if (gameTicks % ModConfig.COMMON.ghostParticleIntervalTicks.get() == 0) {
            spawnGhostParticles();
            spawnRedeemerParticles();
            spawnSpecialRoleParticles();
        }
        if (gameTicks % ModConfig.COMMON.heartbeatIntervalTicks.get() == 0) heartbeat();
        // Food refill, respawn timers, survival time and the region and team checks all run once
        // every 20 ticks; the respawn and survival code counts 20 ticks per pass.
        if (gameTicks % 20 == 0) restoreFoodOnSneak();
        if (gameTicks % 20 == 0) {
            tickRespawnTimers();
            updateSurvival();
            normalizeAllInventories();
            enforceRegionBoundary();
            enforceTeamColors();
        }

        // Called on every game tick after everything above, including ticks where a win check has
        // already ended the match.
        ItemManager.dispatchTick(this);
    }

    // ============================ 对局时限结束 ============================

    private void endByTimer() {
        // Only online players count. Any living human gives HUMAN_WIN, otherwise any living ghost
        // gives GHOST_WIN, otherwise DRAW.
        boolean humanAlive = !humansAlive().isEmpty();
        boolean ghostAlive = !ghostsAlive().isEmpty();
        GameResult result;
        if (humanAlive) result = GameResult.HUMAN_WIN;
        else if (ghostAlive) result = GameResult.GHOST_WIN;
        else result = GameResult.DRAW;
        endGame(result);
    }

    /**
     * A player counts only if online, joined, of a human role and not dead; humansAlive and
     * ghostsAlive feed win checks, role picks and the timed result.
     */
    private List<ServerPlayer> humansAlive() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d != null && d.joined && d.role.isHuman() && !d.dead) out.add(sp);
        }
        return out;
    }

    private List<ServerPlayer> ghostsAlive() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d != null && d.joined && d.role.isGhost() && !d.dead) out.add(sp);
        }
        return out;
    }

    // ============================ 胜负判定 ============================

    private void checkWinConditions() {
        // The first 40 ticks are skipped before checking for zero living humans.
        if (gameTicks < 40) return;
        if (humansAlive().isEmpty()) {
            endGame(GameResult.GHOST_WIN);
        }
    }

    /** 母体被猎魔人杀 -> 人类赢。 */
    public void onMotherKilledByHunter() {
        // Both kill callbacks end the match only while running with a hunter present, so earlier
        // calls do nothing.
        if (phase == GamePhase.GAME && hunterActive) {
            endGame(GameResult.HUMAN_WIN);
        }
    }

    /** 猎魔人被母体杀 -> 鬼赢。 */
    public void onHunterKilledByMother() {
        if (phase == GamePhase.GAME && hunterActive) {
            endGame(GameResult.GHOST_WIN);
        }
    }

    // ============================ 感染机制 ============================

    /** 无施害者的感染。 */
    public void infectPlayer(ServerPlayer player) {
        infectPlayer(player, null);
    }

    /**
     * Ignored for players without a record and for roles that already count as ghosts, so
     * infecting twice does not repeat the messages.
     */
    public void infectPlayer(ServerPlayer player, ServerPlayer infector) {
        GostPlayerData d = data(player.m_20148_());
        if (d == null || d.role.isGhost()) return;
        // Infecting the guardian removes the guardian phase, so selectHunter later picks a random
        // human instead.
        if (d.role == PlayerRole.HOLY_GUARDIAN) {
            holyGuardianActive = false;
            holyGuardianId = null;
        }
        d.role = PlayerRole.GHOST;
        d.holyProtectionsLeft = 0;
        // New ghosts get the same attribute base and m_21153_ values as the mother in startGame.
        player.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        player.m_21153_(100.0f);
        // 感染后传送回本局的活动区域内
        if (activeRegion != null) {
            RegionManager.safeTeleport(player, activeRegion);
        }
        // ItemManager is given this match so it can tell whether the player is the hunter.
        ItemManager.removeWeaponIfNotHunter(this, player);

        // 个人提示：被感染
        Feedback.subtitle(player, "§8你被感染了！");
        Feedback.actionBar(player, "§8你现在是鬼！");
        Feedback.chat(player, "§8你被感染了！你成为了鬼。想办法感染更多人类。");
        Feedback.soundAtPlayer(player, SoundEvents.f_12499_, 1.0F, 1.0F);
        Feedback.particles(player.m_284548_(),
                player.m_20182_().m_82520_(0, 1.0, 0),
                Feedback.ghostParticleType(0, ModConfig.COMMON.ghostMotherColor.get()),
                20, 0.4, 0.05);
        player.m_150110_().f_35934_ = false;

        // 施害者反馈
        if (infector != null && infector != player) {
            Feedback.subtitle(infector, "§c你感染了 §f" + player.m_36316_().getName() + "§c！");
            Feedback.actionBar(infector, "§c新的鬼同伴");
            Feedback.soundAtPlayer(infector, SoundEvents.f_11880_, 1.0F, 1.0F);
        }

        // Without an infector the broadcast names a placeholder source.
        String infectorName = infector != null ? infector.m_36316_().getName() : "神秘力量";
        if (player.f_8924_ != null) {
            player.f_8924_.m_6846_().m_240416_(Component.m_237113_(
                    "§8[Gost] " + player.m_36316_().getName() + " 被 " + infectorName + " 感染成了鬼！"), false);
        }
    }

    // ============================ 击杀记录 ============================

    /**
     * 记录击杀，并按角色累计对局结束后结算的额外奖励。
     */
    public void recordKill(ServerPlayer killer, ServerPlayer victim) {
        // Kills involving a player without a record in this match are ignored entirely, including
        // the count and the broadcast.
        GostPlayerData kd = data(killer.m_20148_());
        GostPlayerData vd = data(victim.m_20148_());
        if (kd == null || vd == null) return;
        kd.kills++;
        broadcast("\u00A7c\u3010Gost\u3011\u00A7f" + killer.m_36316_().getName()
                + "\u00A77（" + roleDisplayName(kd.role) + "）\u00A7c击杀了 \u00A7f" + victim.m_36316_().getName()
                + "\u00A77（" + roleDisplayName(vd.role) + "）\uff01");
        broadcastSound(SoundEvents.f_12501_, 1.0F, 1.0F);
        // 个人提示
        Feedback.subtitle(killer, "§c击杀！");
        Feedback.actionBar(killer, "§c你击杀了 " + victim.m_36316_().getName());
        Feedback.soundAtPlayer(killer, SoundEvents.f_12317_, 1.0F, 1.0F);
        // 结算临时奖励
        if (kd.role == PlayerRole.HUNTER && vd.role.isGhost()) {
            int reward = EconomyManager.hunterKillsGhostReward();
            kd.pendingRewards += reward;
            Feedback.chat(killer, "\u00A7a击杀鬼 +\u00A72" + reward + " 绿宝石\u00A77（对局结束后结算）");
        } else if (kd.role == PlayerRole.MOTHER && vd.role == PlayerRole.HUNTER) {
            int reward = EconomyManager.motherKillsHunterReward();
            kd.pendingRewards += reward;
            Feedback.chat(killer, "\u00A7a击杀猎魔人 +\u00A72" + reward + " 绿宝石\u00A77（对局结束后结算）");
        }
    }

    // ============================ 猎魔人阶段 ============================

    private void selectHunter() {
        ServerPlayer hunter = null;
        // The guardian is preferred as hunter only while it is online, joined, alive and still of
        // a human role.
        if (holyGuardianActive && holyGuardianId != null) {
            ServerPlayer guardian = server.m_6846_().m_11259_(holyGuardianId);
            GostPlayerData gd = guardian != null ? data(guardian.m_20148_()) : null;
            if (guardian != null && gd != null && gd.joined && !gd.dead && gd.role.isHuman()) {
                hunter = guardian;
            }
        }
        if (hunter == null) {
            // Otherwise a uniform random pick among living online humans; with none, nothing
            // changes.
            List<ServerPlayer> candidates = humansAlive();
            if (candidates.isEmpty()) return;
            hunter = candidates.get(new Random().nextInt(candidates.size()));
        }

        hunterId = hunter.m_20148_();
        hunterActive = true;
        stage = GameStage.HUNTER;
        GostPlayerData d = data(hunter.m_20148_());
        d.role = PlayerRole.HUNTER;
        // A guardian turned hunter gets its protections refilled to the maximum.
        if (holyGuardianId != null && holyGuardianId.equals(hunterId)) {
            d.holyProtectionsLeft = maxHolyCharges();
        }
        // The guardian phase always ends when the hunter appears, whether or not the guardian
        // became the hunter.
        holyGuardianActive = false;
        holyGuardianId = null;
        hunter.m_21051_(Attributes.f_22276_).m_22100_(20.0);
        hunter.m_21153_(20.0f);
        ItemManager.giveHunterWeapon(hunter);
        // The item is taken from all players once the hunter phase starts.
        ItemManager.removeItemFromAllPlayers(this, ModItems.HOLY_REDEMPTION.get());

        broadcast("\u00A7c\u00A7l【Gost】\u00A7c猎魔人阶段开始！");
        broadcast("\u00A7c玩家 \u00A7e" + hunter.m_36316_().getName() + " \u00A7c成为了猎魔人，获得死亡收割者！");
        broadcastTitle("\u00A7c猎魔人阶段开始！", "\u00A7c" + hunter.m_36316_().getName() + " 成为了猎魔人");
        broadcastSound(SoundEvents.f_12563_, 1.0F, 1.0F);

        // Online ghost-role participants get a warning and the hunter gets its own prompt; other
        // players get nothing here.
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData pd = players.get(sp.m_20148_());
            if (pd != null && pd.joined && pd.role.isGhost()) {
                Feedback.subtitle(sp, "§c猎魔人出现了，快躲起来！");
                Feedback.actionBar(sp, "§c猎魔人阶段：普通鬼无法感染人类");
            }
            if (sp.m_20148_().equals(hunterId)) {
                Feedback.subtitle(sp, "§c你是猎魔人！");
                Feedback.actionBar(sp, "§c击杀所有鬼即可获胜");
            }
        }
    }

    // ============================ 神圣守护阶段 ============================

    private void tryTriggerHolyGuardian() {
        // Picks a random living online human that is neither redeemer nor hunter; with no
        // candidate it returns and holyGuardianActive stays false, so tickGame keeps trying.
        List<ServerPlayer> humans = humansAlive();
        if (humans.isEmpty()) return;
        // Redeemers and the hunter can never become guardian. data() is non-null here because
        // humansAlive only returns players with data.
        List<ServerPlayer> candidates = humans.stream()
                .filter(sp -> data(sp.m_20148_()).role != PlayerRole.REDEEMER
                        && data(sp.m_20148_()).role != PlayerRole.HUNTER)
                .toList();
        if (candidates.isEmpty()) return;
        ServerPlayer guardian = candidates.get(new Random().nextInt(candidates.size()));
        holyGuardianId = guardian.m_20148_();
        holyGuardianActive = true;
        stage = GameStage.HOLY_GUARDIAN;
        GostPlayerData d = data(guardian.m_20148_());
        d.role = PlayerRole.HOLY_GUARDIAN;
        // The charges come from maxHolyCharges, so a holyChargesOverride of 0 gives a guardian
        // with no protections.
        d.holyProtectionsLeft = maxHolyCharges();

        broadcast("\u00A7d\u00A7l【Gost】\u00A7d神圣守护阶段！圣佑者觉醒！");
        broadcast("\u00A7d玩家 \u00A7e" + guardian.m_36316_().getName()
                + " \u00A7d成为圣佑者，可抵挡 " + d.holyProtectionsLeft + " 次鬼的攻击。");
        broadcastTitle("\u00A7d神圣守护阶段！", "\u00A7d" + guardian.m_36316_().getName() + " 成为圣佑者");
        broadcastSound(SoundEvents.f_11736_, 1.0F, 1.0F);

        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            if (sp.m_20148_().equals(holyGuardianId)) {
                Feedback.subtitle(sp, "§d你是圣佑者！");
                Feedback.actionBar(sp, "§d你抵挡鬼的攻击，并会把进攻者传送走");
            }
        }
    }

    /**
     * Any override of 0 or more takes priority over the config value.
     */
    private int maxHolyCharges() {
        if (holyChargesOverride >= 0) return holyChargesOverride;
        return ModConfig.COMMON.holyGuardianMaxProtected.get();
    }

    /** 管理员强制触发神圣守护者。 */
    public void forceHolyGuardian(ServerPlayer guardian) {
        // Unlike the automatic trigger, no role or alive filter is applied; any player with a
        // record here becomes guardian.
        if (phase != GamePhase.GAME) return;
        GostPlayerData d = data(guardian.m_20148_());
        if (d == null) return;
        holyGuardianId = guardian.m_20148_();
        holyGuardianActive = true;
        stage = GameStage.HOLY_GUARDIAN;
        d.role = PlayerRole.HOLY_GUARDIAN;
        d.holyProtectionsLeft = maxHolyCharges();
        broadcast("\u00A7d\u3010Gost\u3011\u7ba1理员强制激活了神圣守护：\u00A7f" + guardian.m_36316_().getName() + " \u00A7d成为圣佑者！");
        Feedback.subtitle(guardian, "§d你是圣佑者！");
        Feedback.actionBar(guardian, "§d你抵挡鬼的攻击，并会把进攻者传送走");
    }

    // ============================ 强制结束 ============================

    /**
     * 管理员强制停止。
     * <ul>
     *   <li>若本场处于准备阶段：取消准备并清空参与者；</li>
     *   <li>若本场处于游戏中：按时限结束的规则判定结果并正常结算。</li>
     * </ul>
     * @return 是否成功停止
     */
    public boolean forceStop() {
        // During preparation this refunds fees through cancelPreparation; during a game it ends
        // the match with the timed-end result; otherwise it returns false.
        if (phase == GamePhase.PREPARATION) {
            broadcast("\u00A76\u00A7l【Gost】\u00A7e管理员强制取消了准备阶段。");
            broadcastTitle("\u00A76准备阶段已取消", "\u00A77等待下次开局");
            broadcastSound(SoundEvents.f_12216_.m_203334_(), 1.0F, 1.0F);
            cancelPreparation();
            return true;
        }
        if (phase != GamePhase.GAME) return false;
        endByTimer();
        return true;
    }

    // ============================ 结算与排行榜 ============================

    /**
     * 结算并结束本场对局。所有结算与收尾都围绕本实例的玩家开展。
     */
    public void endGame(GameResult result) {
        // Switching to IDLE first makes a second call return here, so settlement runs once per
        // match.
        if (phase != GamePhase.GAME) return;
        phase = GamePhase.IDLE;
        lastResult = result;
        GostGameData data = GostGameData.get(server);

        // 结算
        EconomyManager.settle(result, players, data, this);

        // 结算额外奖励（猎魔/击杀）
        for (Map.Entry<UUID, GostPlayerData> e : players.entrySet()) {
            GostPlayerData pd = e.getValue();
            if (pd.pendingRewards > 0) {
                data.addBalance(e.getKey(), pd.pendingRewards);
                data.addEarnings(e.getKey(), pd.pendingRewards);
            }
        }

        // 结算音效与标题
        boolean humanWin = result == GameResult.HUMAN_WIN;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            boolean isHuman = d != null && d.joined && d.role.isHuman();
            if (humanWin) {
                if (isHuman) sp.m_6330_(SoundEvents.f_12496_, SoundSource.MASTER, 1.0F, 1.0F);
                else sp.m_6330_(SoundEvents.f_12556_, SoundSource.MASTER, 1.0F, 1.0F);
            } else {
                if (isHuman) sp.m_6330_(SoundEvents.f_12556_, SoundSource.MASTER, 1.0F, 1.0F);
                else sp.m_6330_(SoundEvents.f_12496_, SoundSource.MASTER, 1.0F, 1.0F);
            }
        }
        broadcastTitle(humanWin ? "\u00A76人类阵营获胜！" : (result == GameResult.GHOST_WIN ? "\u00A78鬼阵营获胜！" : "\u00A77平局"),
                humanWin ? "\u00A77奖池分配：人类 70% / 鬼 30%" : (result == GameResult.GHOST_WIN ? "\u00A77奖池全归鬼阵营" : "\u00A77奖池回收"));

        broadcast("\u00A76\u00A7l【Gost】\u00A7f对局结束：" + (humanWin ? "\u00A7a人类胜利" : (result == GameResult.GHOST_WIN ? "\u00A78鬼胜利" : "\u00A77平局"))
                + " \u00A77（奖池 \u00A72" + prizePool + " 绿宝石\u00A77）");

        // Must run before players.clear() further down, because the personal stats read this
        // match's records.
        showLeaderboardAndStats();

        // 结算经济消息 + 经济面板
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d == null || !d.joined) continue;
            double bal = data.balance(sp.m_20148_());
            // The wallet packet is only sent when the balance has a whole part: a balance of 0.75
            // floors to 0, so only the chat message is sent.
            int whole = (int) Math.floor(bal);
            Feedback.chat(sp, "\u00A76[Gost经济] \u00A7f你对局结算的绿宝石已存入虚拟货币账户"
                    + "（余额 \u00A72" + bal + "\u00A7f）。可用作入场费，"
                    + "也可通过对话框或 \u00A7b/gost wallet \u00A7f查看、\u00A7b/gost withdraw \u00A7f提取整数部分为实体绿宝石。");
            if (whole > 0) {
                ModMessages.sendToPlayer(new OpenWalletPacket(bal), sp);
            }
        }

        // 200 ticks equal the 10 seconds in the message at 20 ticks per second; tick counts this
        // down while IDLE.
        if (result == GameResult.DRAW) {
            rematchTicks = 200;
            broadcast("\u00A77平局！系统将在 10 秒后自动重赛。");
        }

        // 先还原所有在线玩家的常态（模组物品、队伍、速度等），再归还背包
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            // Cleanup clears mod items from the live inventory. Running it after the restore below
            // would also strip anything handed back from the backup. A player of another match
            // keeps that match's state.
            if (PLAYER_MATCH.getOrDefault(sp.m_20148_(), this) != this) continue;
            // Players not mapped to any match default to this one and are reset too; the mappings
            // of this match are still present at this point.
            resetPlayerAfterGame(sp);
        }

        // 恢复背包：在线玩家立即恢复；离线玩家保存备份，等玩家下次登录立即恢复
        for (Map.Entry<UUID, GostPlayerData> e : players.entrySet()) {
            GostPlayerData pd = e.getValue();
            if (pd.inventoryBackup == null) continue;
            // Offline participants get their backup stored for restorePendingInventory at their
            // next login.
            ServerPlayer sp = server.m_6846_().m_11259_(e.getKey());
            if (sp != null) {
                ItemManager.restoreInventory(sp, pd.inventoryBackup);
                Feedback.chat(sp, "\u00A7a你的背包物品已归还。");
            } else {
                // 玩家离线：将备份存入待归还表，下次登录时恢复
                data.keepInventory(e.getKey(), pd.inventoryBackup);
            }
            // Clearing the reference keeps keepBackupsOnStop from storing a backup that was
            // already handed back.
            pd.inventoryBackup = null;
        }

        // 清理状态：清空玩家、清除本场在全局映射中的条目，使玩家可以立刻加入下一场
        players.clear();
        clearPlayerMappingsForMatch();
        // gameTicks, lastResult and the darkness/heartbeat overrides are not reset here;
        // startPreparation resets them through resetForIdle.
        phaseTicks = 0;
        poolLocked = false;
        prizePool = 0;
        motherId = null;
        hunterId = null;
        holyGuardianId = null;
        hunterActive = false;
        holyGuardianActive = false;
        motherLocked = false;
        motherLockPos = null;
        activeRegion = null;
        stage = GameStage.INFECTION;
        redeemerIds.clear();
        testMode = false;
        particleTypeOverride = -1;
        ghostMotherColorOverride = -1;
        holyChargesOverride = -1;
    }

    /**
     * 对局结束后，对服务器内每个在线玩家（无论是否在对局中）还原常态：
     * <ul>
     *   <li>移除对局速度修饰符并清除队伍；</li>
     *   <li>最大生命值复位为 20 并回满生命；</li>
     *   <li>解除黑暗、失明、速度、发光、飘浮、缓慢效果；</li>
     *   <li>若处于旁观模式则切换为生存；</li>
     *   <li>清除所有模组道具。</li>
     * </ul>
     */
    private void resetPlayerAfterGame(ServerPlayer sp) {
        // Runs before the backup is restored, so clearAllModItems only strips items picked up
        // during the match.
        applyGameModifiers(sp, false);
        clearTeam(sp);
        AttributeInstance health = sp.m_21051_(Attributes.f_22276_);
        if (health != null) health.m_22100_(20.0);
        sp.m_21153_(sp.m_21233_());
        sp.m_21195_(MobEffects.f_216964_);
        sp.m_21195_(MobEffects.f_19610_);
        sp.m_21195_(MobEffects.f_19596_);
        sp.m_21195_(MobEffects.f_19619_);
        sp.m_21195_(MobEffects.f_19620_);
        sp.m_21195_(MobEffects.f_19597_);
        // Only spectators are switched to survival; creative players keep their mode.
        if (sp.f_8941_.m_9290_() == GameType.SPECTATOR) sp.m_143403_(GameType.SURVIVAL);
        ItemManager.clearAllModItems(sp);
    }

    private void showLeaderboardAndStats() {
        GostGameData data = GostGameData.get(server);
        List<Map.Entry<UUID, GostGameData.LeaderboardEntry>> top = data.top(4);
        broadcast("\u00A76\u00A7l========== Gost 排行榜 TOP " + top.size() + " ==========");
        for (int i = 0; i < top.size(); i++) {
            Map.Entry<UUID, GostGameData.LeaderboardEntry> e = top.get(i);
            // An absent lookup result shows "Unknown" instead of a name.
            String name = server.m_129927_().m_11002_(e.getKey())
                    .map(p -> p.getName()).orElse("Unknown");
            // Rank colors: first "6", second "e", third "d", every later row "7".
            broadcast("\u00A7" + (i == 0 ? "6" : (i == 1 ? "e" : (i == 2 ? "d" : "7")))
                    + " #" + (i + 1) + " \u00A7f" + name
                    + " \u00A77收益\u00A7a" + e.getValue().totalEarnings
                    + "\u00A77 击杀\u00A7c" + e.getValue().totalKills
                    + "\u00A77 胜场\u00A7b" + e.getValue().totalWins);
        }

        broadcast("\u00A77============= 本局个人数据 =============");
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d == null || !d.joined) continue;
            String roleName = roleDisplayName(d.role);
            // A missing or non-positive payout shows the grey "none" text.
            Integer earned = EconomyManager.lastPayout().get(d.uuid);
            String earnStr = earned != null && earned > 0 ? "\u00A72+" + earned + " 绿宝石" : "\u00A77无";
            String extraStr = d.pendingRewards > 0 ? " \u00A77| 额外奖励：\u00A72+" + d.pendingRewards : "";
            Feedback.chat(sp, "\u00A76[个人数据] \u00A77角色：\u00A7f" + roleName
                    + " \u00A77| 存活时间：\u00A7b" + (d.survivalTicks / 20) + "s"
                    + " \u00A77| 击杀：\u00A7c" + d.kills
                    + " \u00A77| 感染：\u00A78" + d.infectionCount
                    + " \u00A77| 奖池收益：\u00A7a" + earnStr + extraStr);
            Feedback.subtitle(sp, "\u00A76对局结束，查看你的对局详情");
        }
    }

    /**
     * As a switch expression with no default, it must cover every PlayerRole constant, so a new
     * role needs a case here.
     */
    private static String roleDisplayName(PlayerRole role) {
        return switch (role) {
            case HUMAN -> "人类";
            case GHOST -> "普通鬼";
            case MOTHER -> "母体";
            case HUNTER -> "猎魔人";
            case HOLY_GUARDIAN -> "圣佑者";
            case REDEEMER -> "救赎者";
        };
    }

    // ============================ 效果辅助 ============================

    private void applyDarknessAndSprint() {
        // Both the config switch and the match override must be on.
        if (!ModConfig.COMMON.darknessEnabled.get() || !darknessOverride) return;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d == null || !d.joined) continue;
            boolean isAdmin = hasGostAdmin(sp);
            // Creative and spectator players, and admins, are skipped unless
            // darknessAffectAdminAndCreative is set.
            boolean creative = sp.f_8941_.m_9290_() == GameType.CREATIVE || sp.f_8941_.m_9290_() == GameType.SPECTATOR;
            if ((creative && !ModConfig.COMMON.darknessAffectAdminAndCreative.get())
                    || (isAdmin && !ModConfig.COMMON.darknessAffectAdminAndCreative.get())) continue;

            // The 220-tick effect is reapplied on each check, so it stays on as long as
            // darknessSprintCheckTicks is below 220.
            sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 220, 0, false, false));

            // 保持持续疾跑：状态在 tick 间缓存，无论是否在移动都强制冲刺
            if (sp.m_20142_()) {
                d.sprintState = true;
            }
            sp.m_6858_(d.sprintState);

            AttributeInstance speed = sp.m_21051_(Attributes.f_22279_);
            // Uses the same UUID as applyGameModifiers, so the modifier is never added twice. A
            // config value of 20 gives 0.2 with MULTIPLY_TOTAL, a factor of 1.2.
            if (speed != null && speed.m_22111_(SPEED_MODIFIER_UUID) == null) {
                speed.m_22118_(new AttributeModifier(SPEED_MODIFIER_UUID, "gost_darkness_speed",
                        ModConfig.COMMON.darknessSpeedBoostPercent.get() / 100.0,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }

    /** 进入/退出对局时应用或清除速度修饰符。 */
    private void applyGameModifiers(ServerPlayer sp, boolean on) {
        // Turning it on adds the modifier only if missing; turning it off removes it by UUID and
        // also covers the copy added by applyDarknessAndSprint.
        AttributeInstance speed = sp.m_21051_(Attributes.f_22279_);
        if (speed == null) return;
        if (on) {
            if (speed.m_22111_(SPEED_MODIFIER_UUID) == null) {
                speed.m_22118_(new AttributeModifier(SPEED_MODIFIER_UUID, "gost_darkness_speed",
                        ModConfig.COMMON.darknessSpeedBoostPercent.get() / 100.0,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        } else {
            speed.m_22120_(SPEED_MODIFIER_UUID);
        }
    }

    /**
     * Living ghost-role participants get three bursts at heights 2.2, 1.0 and 0.2 with 14, 10 and
     * 6 particles; the mother color override applies only to the mother.
     */
    private void spawnGhostParticles() {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d == null || !d.joined || !d.role.isGhost() || d.dead) continue;
            boolean mother = d.role == PlayerRole.MOTHER;
            int color = mother
                    ? (ghostMotherColorOverride >= 0 ? ghostMotherColorOverride : ModConfig.COMMON.ghostMotherColor.get())
                    : ModConfig.COMMON.ghostNormalColor.get();
            int typeIndex = particleTypeOverride >= 0 ? particleTypeOverride : ModConfig.COMMON.ghostParticleTypeIndex.get();

            Feedback.particles(sp.m_284548_(), sp.m_20182_().m_82520_(0, 2.2, 0),
                    Feedback.ghostParticleType(typeIndex, color), 14, 0.5, 0.12);
            Feedback.particles(sp.m_284548_(), sp.m_20182_().m_82520_(0, 1.0, 0),
                    Feedback.ghostParticleType(typeIndex, color), 10, 0.4, 0.08);
            Feedback.particles(sp.m_284548_(), sp.m_20182_().m_82520_(0, 0.2, 0),
                    Feedback.ghostParticleType(typeIndex, color), 6, 0.3, 0.05);
        }
    }

    /** 救赎者专属粒子，与普通鬼区分。 */
    private void spawnRedeemerParticles() {
        // Redeemers use fixed vanilla particle types, unaffected by the type and color overrides.
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d == null || !d.joined || d.role != PlayerRole.REDEEMER || d.dead) continue;
            Feedback.particles(sp.m_284548_(), sp.m_20182_().m_82520_(0, 1.2, 0),
                    ParticleTypes.f_123796_, 12, 0.8, 0.04);
            Feedback.particles(sp.m_284548_(), sp.m_20182_().m_82520_(0, 0.6, 0),
                    ParticleTypes.f_123748_, 6, 0.5, 0.0);
        }
    }

    /** 神圣守护者显示金色粒子，猎魔人显示深红粒子。 */
    private void spawnSpecialRoleParticles() {
        // Colors are fixed: 0xFFD700 for the guardian and 0x7F0000 for the hunter, unaffected by
        // the overrides.
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d == null || !d.joined || d.dead) continue;
            if (d.role == PlayerRole.HOLY_GUARDIAN) {
                // 金色粒子
                Feedback.particles(sp.m_284548_(), sp.m_20182_().m_82520_(0, 0.6, 0),
                        Feedback.ghostParticleType(0, 0xFFD700), 10, 0.6, 0.10);
                Feedback.particles(sp.m_284548_(), sp.m_20182_().m_82520_(0, 1.7, 0),
                        ParticleTypes.f_123748_, 8, 0.5, 0.0);
            } else if (d.role == PlayerRole.HUNTER) {
                // 深红粒子
                Feedback.particles(sp.m_284548_(), sp.m_20182_().m_82520_(0, 0.6, 0),
                        Feedback.ghostParticleType(0, 0x7F0000), 10, 0.6, 0.12);
                Feedback.particles(sp.m_284548_(), sp.m_20182_().m_82520_(0, 1.8, 0),
                        ParticleTypes.f_123808_, 8, 0.5, 0.10);
            }
        }
    }

    /**
     * Plays for living human-role participants only; admins hear it only when heartbeatAdminToggle
     * is set.
     */
    private void heartbeat() {
        if (!ModConfig.COMMON.heartbeatEnabled.get() || !heartbeatOverride) return;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d == null || !d.joined || !d.role.isHuman()) continue;
            boolean admin = hasGostAdmin(sp);
            if (admin && !ModConfig.COMMON.heartbeatAdminToggle.get()) continue;
            Feedback.sound(sp.m_284548_(), sp.m_20182_(),
                    SoundEvents.f_215762_, SoundSource.AMBIENT, 0.8F, 1.0F);
        }
    }

    /**
     * respawnTicks drops by 20 per pass. Starting at 100 it goes 80, 60, 40, 20, 0 and respawns on
     * the fifth pass; starting at 90 it reaches -10 on the fifth pass and respawns then too.
     */
    private void tickRespawnTimers() {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d == null || !d.joined || !d.dead) continue;
            // This pass runs only every 20 ticks, so respawnTicks drops by 20 each time.
            d.respawnTicks -= 20;
            if (d.respawnTicks <= 0) {
                respawnGhost(sp);
            }
        }
    }

    /**
     * Clears the dead flag and the hit counter, sets survival mode and refills health with the
     * m_21233_ value before teleporting into the region.
     */
    private void respawnGhost(ServerPlayer sp) {
        GostPlayerData d = data(sp.m_20148_());
        if (d == null) return;
        d.dead = false;
        d.reaperHitsTaken = 0;
        sp.m_143403_(GameType.SURVIVAL);
        sp.m_21153_(sp.m_21233_());
        // 复活到本局的活动区域内
        if (activeRegion != null) RegionManager.safeTeleport(sp, activeRegion);
        Feedback.subtitle(sp, "§8你复活了，继续狩猎人类！");
        Feedback.actionBar(sp, "§8鬼形态");
        Feedback.soundAtPlayer(sp, SoundEvents.f_11852_, 1.0F, 1.0F);
        Feedback.particles(sp.m_284548_(),
                sp.m_20182_().m_82520_(0, 1.0, 0),
                Feedback.ghostParticleType(0, ModConfig.COMMON.ghostNormalColor.get()),
                20, 0.4, 0.05);
    }

    /**
     * Adds 20 ticks per pass to each living joined participant; the stats divide survivalTicks by
     * 20 to show seconds.
     */
    private void updateSurvival() {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d != null && d.joined && !d.dead) d.survivalTicks += 20;
        }
    }

    /**
     * Applies to every online joined participant, alive or dead.
     */
    private void normalizeAllInventories() {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d != null && d.joined) ItemManager.normalizeInventory(sp);
        }
    }

    /**
     * 确保所有参与对局的玩家都留在本局的活动区域内；若离开区域（含 Y 越界），传送回活动区域内。
     */
    private void enforceRegionBoundary() {
        // Players in a different world from the region are skipped, so only same-world positions
        // are checked.
        if (activeRegion == null) return;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d == null || !d.joined || d.dead) continue;
            if (!sp.m_9236_().m_46472_().m_135782_().toString().equals(activeRegion.world)) continue;
            boolean inXZ = sp.m_146903_() >= activeRegion.minX() && sp.m_146903_() <= activeRegion.maxX()
                    && sp.m_146907_() >= activeRegion.minZ() && sp.m_146907_() <= activeRegion.maxZ();
            // Y gets one block of slack on each side: with minY 60 and maxY 100, 59 to 101 count
            // as inside, while x and z must be within the bounds exactly.
            boolean inY = sp.m_146904_() >= activeRegion.minY() - 1 && sp.m_146904_() <= activeRegion.maxY() + 1;
            if (inXZ && inY) continue;
            RegionManager.safeTeleport(sp, activeRegion);
            Feedback.subtitle(sp, "§c不得离开游戏区域");
            Feedback.actionBar(sp, "§c已传送回游戏区域");
            Feedback.chat(sp, "§c你离开了游戏区域（含 Y 高度越界），已随机传送回区域内的坐标！");
            Feedback.soundAtPlayer(sp, SoundEvents.f_11852_, 1.0F, 1.0F);
        }
    }

    /**
     * For each living online participant for whom m_6144_() is true, food is raised by m_38707_(1,
     * 0.5f) once per 20-tick pass.
     */
    private void restoreFoodOnSneak() {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d == null || !d.joined || d.dead) continue;
            if (!sp.m_6144_()) continue;
            FoodData food = sp.m_36324_();
            food.m_38707_(1, 0.5f);
        }
    }

    // ============================ 队伍颜色 ============================

    private static PlayerTeam getOrCreateTeam(MinecraftServer server, String teamName, ChatFormatting color) {
        // The color is set only when the team is created; an existing team keeps whatever color it
        // already has.
        Scoreboard sb = server.m_129896_();
        PlayerTeam team = sb.m_83489_(teamName);
        if (team == null) {
            team = sb.m_83492_(teamName);
            team.m_83351_(color);
        }
        return team;
    }

    /**
     * Roles for which isGhost() is true go to the red team and all other roles to the white team,
     * by profile name.
     */
    public static void applyTeamColor(ServerPlayer player, PlayerRole role) {
        PlayerTeam team = role.isGhost()
                ? getOrCreateTeam(player.f_8924_, TEAM_GHOSTS, ChatFormatting.RED)
                : getOrCreateTeam(player.f_8924_, TEAM_HUMANS, ChatFormatting.WHITE);
        player.f_8924_.m_129896_().m_6546_(player.m_36316_().getName(), team);
    }

    public static void clearTeam(ServerPlayer player) {
        player.f_8924_.m_129896_().m_83495_(player.m_36316_().getName());
    }

    /**
     * Reapplied every 20 ticks, so role changes from infection or hunter selection show up within
     * a second.
     */
    private void enforceTeamColors() {
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            GostPlayerData d = players.get(sp.m_20148_());
            if (d != null && d.joined) applyTeamColor(sp, d.role);
        }
    }

    // ============================ 实体生成启停 ============================

    /**
     * 判定坐标是否位于任一处于游戏阶段的对局活动区域内；是则阻止实体生成。
     */
    public static boolean shouldBlockEntitySpawn(ServerLevel level, double x, double y, double z) {
        // Only running matches with a region in the same world block spawns; preparing or idle
        // matches never do.
        for (GostGameManager m : MATCHES) {
            if (m.phase != GamePhase.GAME) continue;
            if (m.activeRegion == null) continue;
            if (!m.activeRegion.world.equals(level.m_46472_().m_135782_().toString())) continue;
            // Coordinates are floored, so x = -0.5 becomes block -1 rather than 0.
            if (m.activeRegion.contains(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)))) {
                return true;
            }
        }
        return false;
    }

    // ============================ 权限与工具 ============================

    public boolean hasGostAdmin(Player player) {
        // Server players pass with permission level 2 or the mod's admin permission; other players
        // only by level 2.
        if (player instanceof ServerPlayer sp) {
            return sp.m_20310_(2) || GostEconomyMod.hasAdminPermission(sp);
        }
        return player.m_20310_(2);
    }

    /**
     * 便捷方法：给定命令源，若其来源为玩家则判断是否具有管理权限。
     * 非玩家来源按权限等级 2 判断。
     */
    public static boolean sourceHasGostAdmin(CommandSourceStack src) {
        // For a player source, m_81375_ can throw CommandSyntaxException, which counts as no
        // permission; other sources need level 2.
        if (src.m_230897_()) {
            try {
                return get().hasGostAdmin(src.m_81375_());
            } catch (CommandSyntaxException e) {
                return false;
            }
        }
        return src.m_6761_(2);
    }

    /**
     * 便捷方法：给定命令源，若其来源为玩家则判断是否具有使用权限。
     * 非玩家来源放行。
     */
    public static boolean sourceHasGostUse(CommandSourceStack src) {
        // Non-player sources are always allowed; player sources defer to the mod's use permission.
        if (src.m_230897_()) {
            try {
                return GostEconomyMod.hasUsePermission(src.m_81375_());
            } catch (CommandSyntaxException e) {
                return false;
            }
        }
        return true;
    }

    // ============================ 广播与提示 ============================

    public void broadcast(String msg) {
        // All broadcasts go to every online player on the server, including those in other matches
        // or in none.
        if (server != null) server.m_6846_().m_240416_(Component.m_237113_(msg), false);
    }

    public void broadcastComponent(Component msg) {
        if (server != null) server.m_6846_().m_240416_(msg, false);
    }

    public void broadcastSound(SoundEvent sound, float vol, float pitch) {
        if (server == null) return;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            sp.m_6330_(sound, SoundSource.MASTER, vol, pitch);
        }
    }

    /**
     * 向所有在线玩家发送副标题，并发送加粗的主标题文本包。
     */
    public void broadcastTitle(String title, String sub) {
        // Each player gets the subtitle through Feedback and then a bold main title packet.
        if (server == null) return;
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            Feedback.subtitle(sp, sub);
            // 主标题文本包，主标题显式加粗
            sp.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(title)
                    .m_130948_(Style.f_131099_.m_131136_(true))));
        }
    }

    // ============================ 测试模式覆写 ============================

    public void setDarknessOverride(boolean v) { this.darknessOverride = v; }
    /**
     * Only setDarknessOverride and setHeartbeatOverride change these flags during a match; endGame
     * leaves them set, so they carry over until the next startPreparation.
     */
    public boolean darknessOverride() { return darknessOverride; }
    public void setHeartbeatOverride(boolean v) { this.heartbeatOverride = v; }
    public boolean heartbeatOverride() { return heartbeatOverride; }
}
