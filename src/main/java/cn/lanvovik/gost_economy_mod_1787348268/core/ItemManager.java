/*
 * Hands out and tidies the match's custom game items on the server. Each game tick dispatchTick
 * checks the configured interval. When the interval comes due, doDispatch makes living joined
 * players glow, tops up or appoints redeemers, then gives each such player a role-based item set.
 * Every grant goes through giveItem, which applies the duplicate rule, the per-player item cap and
 * hotbar-only placement, with REAPER and HOLY_REDEMPTION forced into hotbar slot 0. The public
 * helpers also back up, clear and restore whole inventories, strip given items, and rebuild the
 * hotbar from game items scattered across the inventory.
 */
package cn.lanvovik.gost_economy_mod_1787348268.core;

import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.item.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 道具管理器：
 *   - 定时道具发放（发光揭示位置→绑定救赎者→发放角色道具→播放音效）
 *   - 道具互斥（非通用道具不可重复）
 *   - 救赎者绑定（救赎者不足 2 名时随机选出）
 *   - 拾取给予（按物品描述 ID 哈希取音调，不同道具不同音色）
 *   - 背包备份 / 清空 / 恢复
 *   - 快捷栏规整（多余丢弃 + 置顶）
 */
public final class ItemManager {
    /**
     * Only static members exist, so the class is never instantiated.
     */
    private ItemManager(){}

    /** 可重复获取的通用游戏道具（不受 noDuplicateItems 限制） */
    private static final Set<Item> UNIVERSAL_ITEMS = new HashSet<>();

    static {
        // These five items are exempt from noDuplicateItems in giveItem and normalizeInventory.
        // REAPER, HOLY_REDEMPTION, SECOND_CHANCE and the other role items are not in the set, so
        // with the option on a player can hold at most one of each.
        UNIVERSAL_ITEMS.add(ModItems.TELEPORT_PEARL.get());
        UNIVERSAL_ITEMS.add(ModItems.STINKY_STEAK.get());
        UNIVERSAL_ITEMS.add(ModItems.ICE_BALL.get());
        UNIVERSAL_ITEMS.add(ModItems.DASH_SPEAR.get());
        UNIVERSAL_ITEMS.add(ModItems.LEVITATION_POTION.get());
    }

    /**
     * Lists the twelve items this manager treats as game items. countGameItems, clearAllModItems
     * and normalizeInventory all rely on it, so a new item left out here is not counted against
     * the cap and survives clearing.
     */
    public static boolean isGameItem(Item item) {
        return item == ModItems.TELEPORT_PEARL.get()
            || item == ModItems.STINKY_STEAK.get()
            || item == ModItems.REAPER.get()
            || item == ModItems.HOLY_REDEMPTION.get()
            || item == ModItems.SECOND_CHANCE.get()
            || item == ModItems.ICE_BALL.get()
            || item == ModItems.SOUL_CONTROL.get()
            || item == ModItems.SOUL_DETECTOR.get()
            || item == ModItems.ADRENALINE.get()
            || item == ModItems.RAGE_POTION.get()
            || item == ModItems.DASH_SPEAR.get()
            || item == ModItems.LEVITATION_POTION.get();
    }

    private static boolean isUniversal(Item item) {
        return UNIVERSAL_ITEMS.contains(item);
    }

    /** 需要置顶到快捷栏槽位 0 的特殊道具（武器/神之救赎，快捷栏已满时丢弃槽位 0 原物品） */
    private static boolean isPriorityItem(Item item) {
        // Priority items skip the item cap in giveItem and always end up in hotbar slot 0. If the
        // hotbar is full, whatever already sits in slot 0 is dropped to make room.
        return item == ModItems.REAPER.get() || item == ModItems.HOLY_REDEMPTION.get();
    }

    public static void dispatchTick(GostGameManager game) {
        if (game.phase() != GamePhase.GAME) return;
        // The config is in seconds and the game runs 20 ticks per second, so 30 seconds becomes
        // 600 ticks.
        int interval = ModConfig.COMMON.itemDispatchSeconds.get() * 20;
        // Each match counts its own game ticks, so the first dispatch comes a full interval after
        // that match starts. With 600, dispatches land on ticks 600, 1200 and 1800.
        if (game.gameTicks() > 0 && game.gameTicks() % interval == 0) {
            doDispatch(game);
        }
    }

    private static void doDispatch(GostGameManager game) {
        for (ServerPlayer sp : game.getServer().m_6846_().m_11314_()) {
            GostPlayerData d = game.data(sp.m_20148_());
            if (d == null || !d.joined || d.dead) continue;
            // The 100-tick effect lasts 5 seconds, which matches the reveal time in the broadcast
            // below. Spectators, non-joined and dead players get no effect.
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100, 0, false, false));
        }
        game.broadcast("§b【Gost】道具发放：已揭示所有玩家位置 5 秒！下次发放 " + ModConfig.COMMON.itemDispatchSeconds.get() + " 秒后。");

        // Redeemers are bound before roles are read below. A player promoted now therefore already
        // gets the REDEEMER branch of giveRoleItems in this same dispatch.
        bindRedeemers(game);

        for (ServerPlayer sp : game.getServer().m_6846_().m_11314_()) {
            GostPlayerData d = game.data(sp.m_20148_());
            if (d == null || !d.joined || d.dead) continue;
            giveRoleItems(game, sp);
        }

        game.broadcastSound(SoundEvents.f_12216_.m_203334_(), 1.0F, 1.0F);
    }

    /** 救赎者不足 2 名时随机选一名普通人类玩家成为救赎者；否则给现有救赎者补发道具 */
    private static void bindRedeemers(GostGameManager game) {
        // Once two redeemers exist, no one else is promoted. Below two, at most one player is
        // promoted per dispatch, so it takes at least two dispatches to reach the pair.
        List<UUID> redeemers = game.redeemerIds();
        if (redeemers.size() >= 2) {
            // 已有 ≥2 名救赎者，周期性发放神之救赎+第二次机会
            for (UUID id : redeemers) {
                ServerPlayer rp = game.getServer().m_6846_().m_11259_(id);
                GostPlayerData rd = game.data(id);
                // Stored redeemer ids are re-checked here, because an id can belong to someone
                // offline, dead, out of the match or no longer holding the REDEEMER role. Only
                // those still holding the role are re-supplied.
                if (rp != null && rd != null && rd.joined && !rd.dead && rd.role == PlayerRole.REDEEMER) {
                    giveItem(rp, ModItems.HOLY_REDEMPTION.get(), "神之救赎");
                    // These players then also pass through giveRoleItems, whose REDEEMER branch
                    // repeats both items. With noDuplicateItems on, the repeat is skipped because
                    // the first copy is already held.
                    giveItem(rp, ModItems.SECOND_CHANCE.get(), "第二次机会");
                }
            }
            return;
        }
        List<ServerPlayer> candidates = new ArrayList<>();
        for (ServerPlayer sp : game.getServer().m_6846_().m_11314_()) {
            GostPlayerData d = game.data(sp.m_20148_());
            if (d == null || !d.joined || d.dead) continue;
            if (!d.role.isHuman()) continue;
            // After the isHuman filter, excluding these three roles leaves only plain HUMAN
            // players as candidates.
            if (d.role == PlayerRole.HUNTER || d.role == PlayerRole.HOLY_GUARDIAN || d.role == PlayerRole.REDEEMER) continue;
            candidates.add(sp);
        }
        // With no eligible human, nobody is promoted and no redeemer items are given this round.
        if (candidates.isEmpty()) return;

        ServerPlayer chosen = candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
        GostPlayerData cd = game.data(chosen.m_20148_());
        // The role is changed on the shared player data before the id is registered. Both must
        // happen so that the next dispatch counts this player and also sees the REDEEMER role.
        cd.role = PlayerRole.REDEEMER;
        game.addRedeemer(chosen.m_20148_());

        giveItem(chosen, ModItems.HOLY_REDEMPTION.get(), "神之救赎");
        giveItem(chosen, ModItems.SECOND_CHANCE.get(), "第二次机会");

        game.broadcast("§d【Gost】§f" + chosen.m_36316_().getName() + " §d成为了救赎者，可使用「神之救赎」转化鬼玩家回人类！");
        Feedback.subtitle(chosen, "§d你是救赎者！");
        Feedback.actionBar(chosen, "§d可使用「神之救赎」转化鬼回人类");
        Feedback.soundAtPlayer(chosen, SoundEvents.f_11736_, 1.0F, 1.0F);
    }

    // ===== 按角色分配道具 =====

    private static void giveRoleItems(GostGameManager game, ServerPlayer sp) {
        GostPlayerData d = game.data(sp.m_20148_());
        // A player without match data gets nothing. For everyone else the switch picks one fixed
        // list, and each entry still faces giveItem's cap and slot checks, so later entries in a
        // list are the first to be refused when space runs out.
        if (d == null) return;

        switch (d.role) {
            case HUNTER -> {
                giveItem(sp, ModItems.REAPER.get(), "收割者");
                giveItem(sp, ModItems.TELEPORT_PEARL.get(), "传送珍珠");
                giveItem(sp, ModItems.STINKY_STEAK.get(), "臭牛排");
                giveItem(sp, ModItems.ADRENALINE.get(), "肾上腺素");
                giveItem(sp, ModItems.ICE_BALL.get(), "凝冰球");
                giveItem(sp, ModItems.DASH_SPEAR.get(), "冲刺矛");
                giveItem(sp, ModItems.LEVITATION_POTION.get(), "漂浮药水");
            }
            case HOLY_GUARDIAN -> {
                giveItem(sp, ModItems.TELEPORT_PEARL.get(), "传送珍珠");
                giveItem(sp, ModItems.STINKY_STEAK.get(), "臭牛排");
                giveItem(sp, ModItems.SECOND_CHANCE.get(), "第二次机会");
                giveItem(sp, ModItems.ICE_BALL.get(), "凝冰球");
                giveItem(sp, ModItems.DASH_SPEAR.get(), "冲刺矛");
                giveItem(sp, ModItems.LEVITATION_POTION.get(), "漂浮药水");
            }
            case REDEEMER -> {
                giveItem(sp, ModItems.HOLY_REDEMPTION.get(), "神之救赎");
                giveItem(sp, ModItems.SECOND_CHANCE.get(), "第二次机会");
                giveItem(sp, ModItems.TELEPORT_PEARL.get(), "传送珍珠");
                giveItem(sp, ModItems.STINKY_STEAK.get(), "臭牛排");
                giveItem(sp, ModItems.ICE_BALL.get(), "凝冰球");
                giveItem(sp, ModItems.DASH_SPEAR.get(), "冲刺矛");
                giveItem(sp, ModItems.LEVITATION_POTION.get(), "漂浮药水");
            }
            case MOTHER -> {
                giveItem(sp, ModItems.SOUL_DETECTOR.get(), "灵魂探测器");
                giveItem(sp, ModItems.RAGE_POTION.get(), "狂暴药水");
                giveItem(sp, ModItems.TELEPORT_PEARL.get(), "传送珍珠");
                giveItem(sp, ModItems.ICE_BALL.get(), "凝冰球");
                giveItem(sp, ModItems.STINKY_STEAK.get(), "臭牛排");
                giveItem(sp, ModItems.DASH_SPEAR.get(), "冲刺矛");
                giveItem(sp, ModItems.LEVITATION_POTION.get(), "漂浮药水");
            }
            case GHOST -> {
                giveItem(sp, ModItems.RAGE_POTION.get(), "狂暴药水");
                giveItem(sp, ModItems.TELEPORT_PEARL.get(), "传送珍珠");
                giveItem(sp, ModItems.ICE_BALL.get(), "凝冰球");
                giveItem(sp, ModItems.STINKY_STEAK.get(), "臭牛排");
                giveItem(sp, ModItems.DASH_SPEAR.get(), "冲刺矛");
                giveItem(sp, ModItems.LEVITATION_POTION.get(), "漂浮药水");
            }
            // All other roles are covered by named cases, so this branch serves HUMAN players, the
            // only ones who receive SOUL_CONTROL.
            default -> {
                giveItem(sp, ModItems.TELEPORT_PEARL.get(), "传送珍珠");
                giveItem(sp, ModItems.STINKY_STEAK.get(), "臭牛排");
                giveItem(sp, ModItems.ICE_BALL.get(), "凝冰球");
                giveItem(sp, ModItems.ADRENALINE.get(), "肾上腺素");
                giveItem(sp, ModItems.SOUL_CONTROL.get(), "控魂术");
                giveItem(sp, ModItems.DASH_SPEAR.get(), "冲刺矛");
                giveItem(sp, ModItems.LEVITATION_POTION.get(), "漂浮药水");
                giveItem(sp, ModItems.SECOND_CHANCE.get(), "第二次机会");
            }
        }
    }

    public static void giveHunterWeapon(ServerPlayer hunter) {
        giveItem(hunter, ModItems.REAPER.get(), "猎魔人武器");
    }

    public static void giveHolyRedemption(ServerPlayer guardian) {
        giveItem(guardian, ModItems.HOLY_REDEMPTION.get(), "圣洁救赎");
    }

    public static void removeWeaponIfNotHunter(GostGameManager game, ServerPlayer player) {
        GostPlayerData d = game.data(player.m_20148_());
        // Missing player data and hunters both keep their weapons. Anyone else loses every REAPER
        // stack in any slot.
        if (d == null || d.role == PlayerRole.HUNTER) return;
        removeAllFromInventory(player, ModItems.REAPER.get());
    }

    /**
     * Runs over every online player, whether or not they joined the match.
     */
    public static void removeItemFromAllPlayers(GostGameManager game, Item item) {
        for (ServerPlayer sp : game.getServer().m_6846_().m_11314_()) {
            removeAllFromInventory(sp, item);
        }
    }

    private static void giveItem(ServerPlayer player, Item item, String label) {
        Inventory inv = player.m_150109_();
        // The duplicate check counts the item in every inventory slot, not just the hotbar. With
        // the option on, one held REAPER anywhere blocks a second.
        if (ModConfig.COMMON.noDuplicateItems.get() && !isUniversal(item) && countInInventory(player, item) > 0) return;

        boolean priority = isPriorityItem(item);
        if (!priority) {
            // The cap counts units, not stacks. With maxItemsPerPlayer at 5, a stack of two pearls
            // plus three other game items reaches 5 and blocks the grant.
            if (countGameItems(player) >= ModConfig.COMMON.maxItemsPerPlayer.get()) {
                Feedback.actionBar(player, "§c物品栏已满（" + label + " 未发放");
                return;
            }
        }
        int targetSlot = -1;
        if (priority) {
            ItemStack slot0 = inv.m_8020_(0);
            if (slot0.m_41619_()) {
                targetSlot = 0;
            } else if (slot0.m_150930_(item)) {
                return;
            } else {
                // 槽位 0 被占：尝试把原物品移到其它快捷栏槽位
                int free = findFreeHotbarSlot(player);
                if (free != -1) {
                    // The old slot-0 stack is moved to the first free hotbar slot before slot 0 is
                    // emptied. Doing it in the other order would lose the stack.
                    inv.m_6836_(free, slot0);
                    inv.m_6836_(0, ItemStack.f_41583_);
                    targetSlot = 0;
                } else {
                    // 快捷栏全满 → 丢弃原占位物品
                    dropItem(player, 0);
                    targetSlot = 0;
                }
            }
        } else {
            // Ordinary items only go into hotbar slots 0–8. A full hotbar refuses them even when
            // main inventory slots are free.
            targetSlot = findFreeHotbarSlot(player);
        }
        if (targetSlot == -1) {
            Feedback.actionBar(player, "§c快捷栏已满，" + label + " 未发放");
            return;
        }

        ItemStack stack = new ItemStack(item, 1);
        inv.m_6836_(targetSlot, stack);
        Feedback.actionBar(player, "§a获得 §f" + label);
        // 按物品描述 ID 哈希取音调 → 不同道具音色不同
        Feedback.soundAtPlayer(player, SoundEvents.f_12019_, 0.3F, pickupPitch(item));
        // 武器/救赎发放后切换到 0 号快捷栏槽位
        if (priority) {
            // The selected slot is changed on the server and also sent to the client, so both
            // agree that slot 0, now holding the item, is in hand.
            player.m_150109_().f_35977_ = 0;
            player.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(0));
        }
    }

    /** 按物品描述 ID 哈希生成音调（0.8~1.52），不同道具不同音色 */
    private static float pickupPitch(Item item) {
        // The same item always yields the same pitch. The hash's last decimal digit, 0–9, is
        // scaled by 0.08: for a hash of 12345 the digit is 5, giving 0.8 + 0.4 = 1.2.
        String path = item.m_5524_();
        int h = Math.abs(path.hashCode());
        return 0.8F + (h % 10) * 0.08F;
    }

    // ===== 背包备份 / 恢复 =====

    public static List<ItemStack> backupInventory(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        List<ItemStack> backup = new ArrayList<>();
        // Stores a copy of every slot, including empty ones, so list index i maps back to slot i
        // for restoreInventory.
        for (int i = 0; i < inv.m_6643_(); i++) backup.add(inv.m_8020_(i).m_41777_());
        return backup;
    }

    public static void clearInventory(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        // Empties every slot the inventory reports, not just the hotbar.
        for (int i = 0; i < inv.m_6643_(); i++) inv.m_6836_(i, ItemStack.f_41583_);
    }

    public static void restoreInventory(ServerPlayer player, List<ItemStack> backup) {
        // A null backup leaves the inventory as it is.
        if (backup == null) return;
        Inventory inv = player.m_150109_();
        // Stops at the shorter of the backup and the inventory. Each stack is copied again on the
        // way in, so the same backup can be restored more than once.
        for (int i = 0; i < backup.size() && i < inv.m_6643_(); i++) {
            inv.m_6836_(i, backup.get(i).m_41777_());
        }
    }

    // ===== 内部工具 =====

    private static int findFreeHotbarSlot(ServerPlayer player) {
        for (int i = 0; i < 9; i++) {
            // Scans left to right and returns the lowest empty hotbar index, or -1 when all nine
            // slots are taken.
            if (player.m_150109_().m_8020_(i).m_41619_()) return i;
        }
        return -1;
    }

    private static int countInInventory(ServerPlayer player, Item item) {
        int count = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            // Adds up stack sizes, so three pearls in one slot count as 3.
            if (!s.m_41619_() && s.m_150930_(item)) count += s.m_41613_();
        }
        return count;
    }

    private static int countGameItems(ServerPlayer player) {
        int count = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack s = player.m_150109_().m_8020_(i);
            if (!s.m_41619_() && isGameItem(s.m_41720_())) count += s.m_41613_();
        }
        return count;
    }

    private static void removeAllFromInventory(ServerPlayer player, Item item) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_() && s.m_150930_(item)) inv.m_6836_(i, ItemStack.f_41583_);
        }
    }

    private static void dropItem(ServerPlayer player, int slot) {
        ItemStack s = player.m_150109_().m_8020_(slot);
        // An empty slot is left alone, so nothing is dropped.
        if (s.m_41619_()) return;
        // The stack is thrown into the world first and the slot is emptied afterwards, so the item
        // is not kept in both places.
        player.m_36176_(s, false);
        player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
    }

    /** 清除所有自定义模组道具（不影响正常物品） */
    public static void clearAllModItems(ServerPlayer player) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            // Only the twelve isGameItem items are removed; all other items stay where they are.
            if (!s.m_41619_() && isGameItem(s.m_41720_())) {
                inv.m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    /** 清理多余道具 + 剩余道具收拢置顶到快捷栏（武器/救赎优先） */
    public static void normalizeInventory(ServerPlayer player) {
        Inventory inv = player.m_150109_();

        // 1. 收集所有游戏道具
        List<ItemStack> gameStacks = new ArrayList<>();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_() && isGameItem(s.m_41720_())) {
                gameStacks.add(s.m_41777_());
                // Each game item's slot is emptied as it is collected, so the placement steps
                // below see those slots as free. Non-game items stay where they are and still take
                // up hotbar space.
                inv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        if (gameStacks.isEmpty()) return;

        // 2. 每堆缩为 1 个；开启 noDuplicateItems 时非通用道具同类型只保留一个
        Set<Item> seen = new HashSet<>();
        List<ItemStack> normalized = new ArrayList<>();
        for (ItemStack s : gameStacks) {
            if (ModConfig.COMMON.noDuplicateItems.get() && !isUniversal(s.m_41720_())) {
                if (!seen.add(s.m_41720_())) continue;
            }
            // Every stack shrinks to one unit. Two separate pearl stacks stay two pearls because
            // pearls are universal, while two REAPER stacks become one when noDuplicateItems is
            // on.
            normalized.add(new ItemStack(s.m_41720_(), 1));
        }

        // 3. 特殊道具（武器/救赎）排在前面，优先占用快捷栏靠前槽位
        normalized.sort((a, b) -> {
            boolean pa = isPriorityItem(a.m_41720_());
            boolean pb = isPriorityItem(b.m_41720_());
            // Priority items sort ahead of others. List.sort is stable, so items within each group
            // keep the order they were collected in.
            return Boolean.compare(pb, pa);
        });

        // 4. 按顺序放入快捷栏，装不下的丢掉（特殊道具强制放槽位 0）
        for (ItemStack s : normalized) {
            int slot = findFreeHotbarSlot(player);
            if (slot == -1) {
                // A priority item that finds no free hotbar slot takes slot 0 and drops that
                // slot's current stack. Any other item that doesn't fit is thrown into the world.
                if (isPriorityItem(s.m_41720_())) {
                    dropItem(player, 0);
                    inv.m_6836_(0, s);
                } else {
                    player.m_36176_(s, false);
                    Feedback.actionBar(player, "§c快捷栏已满，多余物品已丢弃");
                }
                continue;
            }
            inv.m_6836_(slot, s);
        }

        // 5. 特殊道具若未落到槽位 0，强制移过去
        for (ItemStack s : normalized) {
            if (!isPriorityItem(s.m_41720_())) continue;
            ItemStack slot0 = inv.m_8020_(0);
            // Each priority item not already in slot 0 is looked up and swapped with slot 0's
            // current content, so nothing is lost in the move.
            if (slot0.m_150930_(s.m_41720_())) continue;
            int cur = inv.m_36030_(s);
            if (cur != -1 && cur != 0) {
                inv.m_6836_(0, s);
                inv.m_6836_(cur, slot0);
            }
        }
    }
}
