/*
 * Loads the economy settings from a YAML file under config, adds any default keys the file lacks,
 * and keeps the values in static fields read through accessors. At the end of a match, settle
 * splits the prize pool among joined players by result and role, weighting by survival ticks and
 * infections. It credits each share to the balances held in GostGameData and keeps the
 * whole-number part of the latest split for lastPayout. withdrawInteger and awardEmeralds turn the
 * whole part of a balance into item stacks in the player's inventory. All state is static, so
 * until load succeeds the values are the built-in initialisers.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class EconomyManager {

    private static final Logger LOGGER = LogManager.getLogger();
    private static final Path CONFIG_DIR = Path.of("config");
    private static final String FILE_NAME = "economy_system.yml";

    /**
     * Built-in values that match defaultConfig; they stay in force until load assigns new ones.
     */
    private static int entryFee = 10;
    private static int serverBonus = 20;
    private static int hunterKillsGhostReward = 2;
    private static int motherKillsHunterReward = 5;
    private static int redeemerRedeemReward = 5;
    /**
     * Fractions of the pool; with defaults, a 60-point pool in a human win gives humans 42 and
     * ghosts the remaining 18.
     */
    private static double humanWinHumanShare = 0.70;
    private static double humanWinGhostShare = 0.30;
    private static double ghostWinGhostShare = 1.00;
    /**
     * Blend weights used inside distributeGhostWeightedDouble between a ghost's survival fraction
     * and its infection fraction.
     */
    private static double ghostInternalSurvivalWeight = 0.70;
    private static double ghostInternalInfectionWeight = 0.30;

    /**
     * Whole-number payout of the latest settle that had joined players, in the order shares were
     * first added; settle swaps in a new map rather than editing this one.
     */
    private static Map<UUID, Integer> lastPayout = new LinkedHashMap<>();

    private EconomyManager() {
    }

    /**
     * Returns the live map itself; a reference taken before a settle keeps showing the older
     * payout, because settle assigns a new map.
     */
    public static Map<UUID, Integer> lastPayout() {
        return lastPayout;
    }

    /**
     * Schema version written into the default config as {@code config_version}.
     */
    private static final int CONFIG_VERSION = 1;

    /**
     * Reads the config, or creates it, then assigns every field; each value falls back to its
     * built-in default when the key is absent.
     */
    public static void load() {
        try {
            Path file = CONFIG_DIR.resolve(FILE_NAME);
            // Captured before the write below, so a freshly written file is neither parsed again
            // nor run through migration.
            boolean existed = Files.exists(file);
            Map<String, Object> root;
            if (existed) {
                String text = Files.readString(file, StandardCharsets.UTF_8);
                root = MiniYaml.asMap(MiniYaml.parse(text));
            } else {
                // A new file leaves root empty, so every getInt and getDouble below returns its
                // fallback, which equals the value just written.
                root = new LinkedHashMap<>();
                Files.createDirectories(CONFIG_DIR);
                Files.writeString(file, defaultConfig(), StandardCharsets.UTF_8);
            }
            // Auto-migrate: fill any keys present in the defaults but missing
            // on disk, then rewrite the file.
            if (existed) {
                // Defaults are parsed from the same text written for new files, so a key added to
                // defaultConfig reaches older files on their next load.
                Map<String, Object> defaults = MiniYaml.asMap(MiniYaml.parse(defaultConfig()));
                if (fillMissingKeys(root, defaults)) {
                    Files.writeString(file, MiniYaml.dump(root), StandardCharsets.UTF_8);
                    LOGGER.info("Gost economy config upgraded to latest schema: {}", file.toAbsolutePath());
                }
            }
            // Fields are assigned only after every file read and write, so an IOException leaves
            // all of them at their values from before the call.
            entryFee = MiniYaml.getInt(root, "entry_fee", 10);
            serverBonus = MiniYaml.getInt(root, "server_bonus", 20);
            // Nested sections are read as maps, and keys inside them use the same fallback rule as
            // top-level keys.
            Map<String, Object> killRewards = MiniYaml.asMap(root.get("kill_rewards"));
            hunterKillsGhostReward = MiniYaml.getInt(killRewards, "hunter_kills_ghost", 2);
            motherKillsHunterReward = MiniYaml.getInt(killRewards, "mother_kills_hunter", 5);
            Map<String, Object> extraRewards = MiniYaml.asMap(root.get("extra_rewards"));
            redeemerRedeemReward = MiniYaml.getInt(extraRewards, "redeem_ghost", 5);
            Map<String, Object> ratios = MiniYaml.asMap(root.get("distribution_ratios"));
            humanWinHumanShare = MiniYaml.getDouble(ratios, "human_win_human_share", 0.70);
            humanWinGhostShare = MiniYaml.getDouble(ratios, "human_win_ghost_share", 0.30);
            ghostWinGhostShare = MiniYaml.getDouble(ratios, "ghost_win_ghost_share", 1.00);
            ghostInternalSurvivalWeight = MiniYaml.getDouble(ratios, "ghost_internal_survival_weight", 0.70);
            ghostInternalInfectionWeight = MiniYaml.getDouble(ratios, "ghost_internal_infection_weight", 0.30);
            LOGGER.info("Gost economy config loaded from {}", file.toAbsolutePath());
        } catch (IOException e) {
            LOGGER.error("Failed to load economy config, using defaults", e);
        }
    }

    /**
     * Recursively copy missing defaults into {@code map} (mutates in place).
     * Returns {@code true} if anything was added.
     */
    @SuppressWarnings("unchecked")
    private static boolean fillMissingKeys(Map<String, Object> map, Map<String, Object> defaults) {
        // Walks defaults, not map, so keys that exist only on disk are kept, and recursion reaches
        // nested sections. Example: a file whose kill_rewards holds only hunter_kills_ghost gets
        // mother_kills_hunter: 5 added inside it, and the result is true.
        boolean changed = false;
        for (Map.Entry<String, Object> e : defaults.entrySet()) {
            String key = e.getKey();
            Object def = e.getValue();
            Object cur = map.get(key);
            if (cur == null) {
                // Copied so the inserted subtree is made of fresh LinkedHashMap and ArrayList
                // nodes rather than the objects inside defaults.
                map.put(key, deepCopy(def));
                changed = true;
            } else if (def instanceof Map && cur instanceof Map) {
                if (fillMissingKeys((Map<String, Object>) cur, (Map<String, Object>) def)) changed = true;
            }
            // Existing non-Map key vs Map default: leave as-is (user override).
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private static Object deepCopy(Object o) {
        // Map keys are turned into Strings with String.valueOf, keeping the String-keyed shape
        // that fillMissingKeys casts to; values other than maps and lists are returned as the same
        // object.
        if (o instanceof Map<?, ?> m) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : m.entrySet()) copy.put(String.valueOf(e.getKey()), deepCopy(e.getValue()));
            return copy;
        }
        if (o instanceof List<?> l) {
            List<Object> copy = new ArrayList<>();
            for (Object item : l) copy.add(deepCopy(item));
            return copy;
        }
        return o;
    }

    public static String defaultConfig() {
        // Text block whose only placeholder is config_version, filled from CONFIG_VERSION; the
        // other values mirror the field initialisers.
        return """
                # Gost 经济结算系统配置（可编辑，服务启动时读取）
                # config_version：配置文件结构版本。更新模组后如新增字段，旧文件会自动补齐并重写，无需手动迁移。
                config_version: %s
                entry_fee: 10
                server_bonus: 20
                kill_rewards:
                  hunter_kills_ghost: 2
                  mother_kills_hunter: 5
                extra_rewards:
                  # 额外奖励由服务器额外注入，不扣奖池；对局结束后统一结算到账
                  redeem_ghost: 5
                distribution_ratios:
                  human_win_human_share: 0.7
                  human_win_ghost_share: 0.3
                  ghost_win_ghost_share: 1.0
                  ghost_internal_survival_weight: 0.7
                  ghost_internal_infection_weight: 0.3
                """.formatted(CONFIG_VERSION);
    }

    // ---- accessors ----

    public static int entryFee() { return entryFee; }
    public static int serverBonus() { return serverBonus; }
    public static int hunterKillsGhostReward() { return hunterKillsGhostReward; }
    public static int motherKillsHunterReward() { return motherKillsHunterReward; }
    public static int redeemerRedeemReward() { return redeemerRedeemReward; }

    /**
     * Entry fee per player plus the fixed bonus. With defaults, 4 players give 10 * 4 + 20 = 60,
     * and 0 players still give serverBonus.
     */
    public static int computePrizePool(int playerCount) {
        return entryFee * playerCount + serverBonus;
    }

    public static double humanWinHumanShare() { return humanWinHumanShare; }
    public static double humanWinGhostShare() { return humanWinGhostShare; }
    public static double ghostWinGhostShare() { return ghostWinGhostShare; }
    public static double ghostInternalSurvivalWeight() { return ghostInternalSurvivalWeight; }
    public static double ghostInternalInfectionWeight() { return ghostInternalInfectionWeight; }

    // ---- distribution ----

    public static void settle(GostGameManager.GameResult result, Map<UUID, GostPlayerData> players, GostGameData data,
                              GostGameManager match) {
        // The pool is taken from the match object, not from computePrizePool.
        int pool = match.prizePool();
        // Only joined players take part in the split and in the win and kill records below.
        List<Map.Entry<UUID, GostPlayerData>> list = players.entrySet().stream()
                .filter(e -> e.getValue().joined).toList();
        // With no joined players, the method returns before lastPayout is replaced, so the previous
        // match's payout stays visible.
        if (list.isEmpty()) return;

        // Role membership is tested separately for each list, so a player matching both tests
        // would appear in both.
        List<Map.Entry<UUID, GostPlayerData>> humans = list.stream()
                .filter(e -> e.getValue().role.isHuman()).toList();
        List<Map.Entry<UUID, GostPlayerData>> ghosts = list.stream()
                .filter(e -> e.getValue().role.isGhost()).toList();

        // Fractional shares keyed by UUID; merge with Double::sum adds to an existing entry when a
        // UUID receives more than one share.
        Map<UUID, Double> shares = new LinkedHashMap<>();

        if (result == GostGameManager.GameResult.HUMAN_WIN) {
            double humanShare = pool * humanWinHumanShare;
            // The ghost part is the remainder of the pool, so the two parts always add up to the
            // pool.
            double ghostShare = pool - humanShare;
            distributeSurvivalDouble(humans, humanShare, shares);
            distributeGhostWeightedDouble(ghosts, ghostShare, shares);
        } else if (result == GostGameManager.GameResult.GHOST_WIN) {
            // On a ghost win no human share is computed, so humans get no entry in shares.
            double ghostShare = pool * ghostWinGhostShare;
            distributeGhostWeightedDouble(ghosts, ghostShare, shares);
        }
        // Any other result pays out no shares

        // Payout: the full share goes to the balance; its whole part is recorded as earnings
        Map<UUID, Integer> payout = new LinkedHashMap<>();
        for (Map.Entry<UUID, Double> e : shares.entrySet()) {
            // Example: a share of 31.5 adds 31.5 to the balance but records 31 in payout and in
            // earnings.
            int whole = (int) Math.floor(e.getValue());
            payout.put(e.getKey(), whole);
            data.addBalance(e.getKey(), e.getValue());
            data.addEarnings(e.getKey(), whole);
        }
        lastPayout = new LinkedHashMap<>(payout);

        // Win records and kill stats (regardless of money)
        for (Map.Entry<UUID, GostPlayerData> e : list) {
            // Wins and kills are recorded for every joined player, including those who received no share.
            boolean won = false;
            // A result other than HUMAN_WIN or GHOST_WIN marks no one as a winner.
            if (result == GostGameManager.GameResult.HUMAN_WIN && e.getValue().role.isHuman()) won = true;
            else if (result == GostGameManager.GameResult.GHOST_WIN && e.getValue().role.isGhost()) won = true;
            if (won) data.addWin(e.getKey());
            // Kills come from the match's player data and are added even when they are zero.
            data.addKills(e.getKey(), e.getValue().kills);
        }
    }

    /**
     * Splits amount among members in proportion to survivalTicks. Example: ticks of 300 and 100
     * sharing 42 give 42 * 300 / 400 = 31.5 to the first and 42 - 31.5 = 10.5 to the last. The
     * last member always takes amount minus what was already handed out, so the shares sum to
     * amount.
     */
    private static void distributeSurvivalDouble(List<Map.Entry<UUID, GostPlayerData>> members, double amount,
                                                  Map<UUID, Double> shares) {
        // An empty list adds no entries to shares.
        if (members.isEmpty()) return;
        int total = members.stream().mapToInt(e -> e.getValue().survivalTicks).sum();
        // With no recorded survival the split is even; 10 among 3 gives 3.333... each, the last
        // being 10 minus the other two.
        if (total <= 0) {
            double each = amount / members.size();
            for (int i = 0; i < members.size(); i++) {
                if (i == members.size() - 1) {
                    shares.merge(members.get(i).getKey(), amount - each * (members.size() - 1), Double::sum);
                } else {
                    shares.merge(members.get(i).getKey(), each, Double::sum);
                }
            }
            return;
        }
        double allocated = 0;
        for (int i = 0; i < members.size(); i++) {
            Map.Entry<UUID, GostPlayerData> e = members.get(i);
            if (i == members.size() - 1) {
                shares.merge(e.getKey(), amount - allocated, Double::sum);
            } else {
                double share = amount * e.getValue().survivalTicks / total;
                shares.merge(e.getKey(), share, Double::sum);
                allocated += share;
            }
        }
    }

    /**
     * Splits amount among ghosts by a blended weight: the survival weight times the ghost's
     * fraction of total survival ticks, plus the infection weight times its fraction of total
     * infections. With 0.7 and 0.3, ghosts at (300 ticks, 1 infection) and (100 ticks, 3
     * infections) weigh 0.6 and 0.4, so 18 becomes 10.8 and 7.2.
     */
    private static void distributeGhostWeightedDouble(List<Map.Entry<UUID, GostPlayerData>> members, double amount,
                                                       Map<UUID, Double> shares) {
        if (members.isEmpty()) return;
        double totalSurvival = members.stream().mapToDouble(e -> e.getValue().survivalTicks).sum();
        double totalInfection = members.stream().mapToDouble(e -> e.getValue().infectionCount).sum();

        double[] weights = new double[members.size()];
        double totalWeight = 0;
        for (int i = 0; i < members.size(); i++) {
            // When a total is zero, that component falls back to an equal 1/n fraction for each
            // ghost, which avoids dividing by zero.
            double survivalPart = totalSurvival > 0
                    ? members.get(i).getValue().survivalTicks / totalSurvival
                    : 1.0 / members.size();
            double infectionPart = totalInfection > 0
                    ? members.get(i).getValue().infectionCount / totalInfection
                    : 1.0 / members.size();
            weights[i] = ghostInternalSurvivalWeight * survivalPart + ghostInternalInfectionWeight * infectionPart;
            totalWeight += weights[i];
        }

        double allocated = 0;
        for (int i = 0; i < members.size(); i++) {
            // The last ghost takes the remainder, so the shares sum exactly to amount.
            if (i == members.size() - 1) {
                shares.merge(members.get(i).getKey(), amount - allocated, Double::sum);
            } else {
                // If the total weight is not positive, for instance when both blend weights are
                // configured as 0, each ghost gets an equal part.
                double share = totalWeight > 0 ? (amount * weights[i] / totalWeight) : (amount / members.size());
                shares.merge(members.get(i).getKey(), share, Double::sum);
                allocated += share;
            }
        }
    }

    /**
     * Hands out the amount in stacks of at most 64, so 150 becomes 64, 64 and 22; any stack for
     * which m_36054_ returns false is passed to m_36176_ instead. A non-positive amount returns
     * before any message is sent.
     */
    public static void awardEmeralds(ServerPlayer sp, int amount) {
        if (amount <= 0) return;
        int remaining = amount;
        while (remaining > 0) {
            int chunk = Math.min(remaining, 64);
            ItemStack stack = new ItemStack(Items.f_42616_, chunk);
            if (!sp.m_150109_().m_36054_(stack)) {
                sp.m_36176_(stack, false);
            }
            remaining -= chunk;
        }
        // Sent once with the total, after every stack has been handled.
        Feedback.chat(sp, "§a[Gost经济] §f你获得了 §2" + amount + " 绿宝石 §f奖励。");
    }

    /**
     * Withdraw the whole-number part of a player's account balance into their
     * backpack as emeralds. Fractional remainder stays in the account. Returns
     * the number of emeralds actually delivered.
     */
    public static int withdrawInteger(ServerPlayer player) {
        GostGameData data = GostGameData.get(player.f_8924_);
        // Read before the withdrawal so the refusal message can show the full balance.
        double balance = data.balance(player.m_20148_());
        int take = data.withdrawIntegerPart(player.m_20148_());
        // Nothing is delivered when the whole part is zero or less.
        if (take <= 0) {
            Feedback.chat(player, "§e你的虚拟货币余额 §2" + balance + " §e不足 1 个整数绿宝石，无法提取。");
            return 0;
        }
        awardEmeralds(player, take);
        // Re-read after awarding, so the message reports what is left in the account.
        double left = data.balance(player.m_20148_());
        Feedback.chat(player, "§a已从虚拟货币账户提取 §2" + take + " 绿宝石 §a到背包"
                + (left > 0 ? "（账户剩余 §e" + left + "§a）" : "（账户已清零）") + "。");
        return take;
    }
}
