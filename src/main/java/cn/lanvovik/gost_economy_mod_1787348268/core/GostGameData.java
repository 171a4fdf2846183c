/*
 * Stores, per player UUID, leaderboard totals, fractional balances and inventories awaiting
 * return, and writes all three into one tag under three sub-tags. The tag constructor rebuilds the
 * maps from that layout and m_7176_ writes it back, so the key names must match in both. Every
 * mutator calls m_77762_ after changing a map, and the static get returns the instance kept on the
 * overworld under NAME.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide saved state: leaderboard totals, virtual balances and the inventories still to be
 * handed back, keyed by player UUID. The maps keep insertion order.
 */
public class GostGameData extends SavedData {
    private static final String NAME = "gost_economy_mod_1787348268";

    public static class LeaderboardEntry {
        public int totalEarnings;
        public int totalKills;
        public int totalWins;

        public LeaderboardEntry() {}

        public LeaderboardEntry(int earnings, int kills, int wins) {
            this.totalEarnings = earnings;
            this.totalKills = kills;
            this.totalWins = wins;
        }

        /**
         * Ranking in top uses earnings only, so kills and wins do not affect the order.
         */
        public int score() {
            return totalEarnings;
        }
    }

    private final Map<UUID, LeaderboardEntry> leaderboard = new LinkedHashMap<>();
    private final Map<UUID, Double> balances = new LinkedHashMap<>();
    /** 对局结束时离线玩家的背包备份，下次登录时归还。 */
    private final Map<UUID, List<ItemStack>> pendingInventories = new LinkedHashMap<>();

    public GostGameData() {}

    public GostGameData(CompoundTag tag) {
        CompoundTag lb = tag.m_128469_("leaderboard");
        // Each key must be a UUID string; a key that UUID.fromString rejects throws
        // IllegalArgumentException and is skipped, so one bad entry does not stop the rest from
        // loading.
        for (String key : lb.m_128431_()) {
            try {
                UUID uuid = UUID.fromString(key);
                CompoundTag e = lb.m_128469_(key);
                leaderboard.put(uuid, new LeaderboardEntry(e.m_128451_("earnings"), e.m_128451_("kills"), e.m_128451_("wins")));
            } catch (IllegalArgumentException ignored) {}
        }
        CompoundTag vb = tag.m_128469_("virtual_balances");
        for (String key : vb.m_128431_()) {
            try {
                balances.put(UUID.fromString(key), vb.m_128459_(key));
            } catch (IllegalArgumentException ignored) {}
        }
        CompoundTag pi = tag.m_128469_("pending_inventories");
        for (String key : pi.m_128431_()) {
            // The UUID is parsed only after the items are read, so a bad key still discards that
            // whole list.
            try {
                List<ItemStack> items = new ArrayList<>();
                ListTag list = pi.m_128437_(key, 10);
                for (int i = 0; i < list.size(); i++) items.add(ItemStack.m_41712_(list.m_128728_(i)));
                pendingInventories.put(UUID.fromString(key), items);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag lb = new CompoundTag();
        for (Map.Entry<UUID, LeaderboardEntry> e : leaderboard.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("earnings", e.getValue().totalEarnings);
            entry.m_128405_("kills", e.getValue().totalKills);
            entry.m_128405_("wins", e.getValue().totalWins);
            lb.m_128365_(e.getKey().toString(), entry);
        }
        tag.m_128365_("leaderboard", lb);

        CompoundTag vb = new CompoundTag();
        for (Map.Entry<UUID, Double> e : balances.entrySet()) {
            // Zero balances are not written; after a reload they are absent, and balance() still
            // returns 0 through its default.
            if (e.getValue() != 0) {
                vb.m_128347_(e.getKey().toString(), e.getValue());
            }
        }
        tag.m_128365_("virtual_balances", vb);

        CompoundTag pi = new CompoundTag();
        for (Map.Entry<UUID, List<ItemStack>> e : pendingInventories.entrySet()) {
            ListTag list = new ListTag();
            for (ItemStack s : e.getValue()) list.add(s.m_41739_(new CompoundTag()));
            pi.m_128365_(e.getKey().toString(), list);
        }
        tag.m_128365_("pending_inventories", pi);
        return tag;
    }

    /** Keeps an inventory to be handed back at the player's next login. */
    public void keepInventory(UUID uuid, List<ItemStack> items) {
        // Replaces any earlier inventory for the same player; the list is stored as given, not
        // copied.
        pendingInventories.put(uuid, items);
        m_77762_();
    }

    /** The inventory kept for the player, now removed; null when there is none. */
    public List<ItemStack> takeInventory(UUID uuid) {
        // Removing the entry makes a second call for the same player return null, so the items are
        // handed back only once.
        List<ItemStack> items = pendingInventories.remove(uuid);
        if (items != null) m_77762_();
        return items;
    }

    public LeaderboardEntry getOrCreate(UUID uuid) {
        return leaderboard.computeIfAbsent(uuid, u -> new LeaderboardEntry());
    }

    public double balance(UUID uuid) {
        return balances.getOrDefault(uuid, 0D);
    }

    /**
     * The result is clamped at zero: a balance of 3.0 plus -5.0 stores 0.0, not -2.0, so stored
     * balances are never negative.
     */
    public void addBalance(UUID uuid, double amount) {
        double v = balance(uuid) + amount;
        if (v < 0) v = 0;
        balances.put(uuid, v);
        m_77762_();
    }

    /**
     * Pays out whole units and keeps the fraction. For example, 7.6 gives 7 and leaves about 0.6
     * (floating point), while 0.4 gives 0 and changes nothing.
     */
    public int withdrawIntegerPart(UUID uuid) {
        double v = balance(uuid);
        int take = (int) v;
        if (take <= 0) return 0;
        balances.put(uuid, v - take);
        m_77762_();
        return take;
    }

    public void addEarnings(UUID uuid, int amount) {
        getOrCreate(uuid).totalEarnings += amount;
        m_77762_();
    }

    public void addKills(UUID uuid, int amount) {
        getOrCreate(uuid).totalKills += amount;
        m_77762_();
    }

    public void addWin(UUID uuid) {
        getOrCreate(uuid).totalWins++;
        m_77762_();
    }

    /**
     * Sorted by score, highest first; the stream keeps map order for ties, so equal scores are
     * listed in insertion order. A negative n makes limit throw.
     */
    public List<Map.Entry<UUID, LeaderboardEntry>> top(int n) {
        return leaderboard.entrySet().stream()
                .sorted(Map.Entry.<UUID, LeaderboardEntry>comparingByValue(Comparator.comparingInt(LeaderboardEntry::score)).reversed())
                .limit(n)
                .collect(Collectors.toList());
    }

    /**
     * Returns a new HashMap, so insertion order is lost; the LeaderboardEntry values are the
     * stored objects themselves, and changing them skips m_77762_.
     */
    public Map<UUID, LeaderboardEntry> all() {
        return Maps.newHashMap(leaderboard);
    }

    public static GostGameData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        // Both constructors are passed: the tag constructor for saved data and the no-arg one for
        // a new, empty store.
        return overworld.m_8895_().m_164861_(GostGameData::new, GostGameData::new, NAME);
    }
}
