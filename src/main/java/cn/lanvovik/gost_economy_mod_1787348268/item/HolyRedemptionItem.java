/*
 * Lets a player with the REDEEMER role turn the nearest joined ghost within reach back into a
 * human, at the cost of one item. m_7203_ checks in order: a match exists, the role is REDEEMER,
 * the phase is GAME, and the stage is not HUNTER. It then searches a box around the user for the
 * closest joined ghost. On success it rewrites the target's GostPlayerData, restores health and
 * game mode, consumes one item, and teleports the user into the active region. It also adds a
 * pending emerald reward to the user's data, which the message says is settled after the match.
 * There is no cooldown, so the only limit on use is the stack size.
 */
package cn.lanvovik.gost_economy_mod_1787348268.item;

import cn.lanvovik.gost_economy_mod_1787348268.core.EconomyManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;
import cn.lanvovik.gost_economy_mod_1787348268.core.GamePhase;
import cn.lanvovik.gost_economy_mod_1787348268.core.GameStage;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostPlayerData;
import cn.lanvovik.gost_economy_mod_1787348268.core.PlayerRole;
import cn.lanvovik.gost_economy_mod_1787348268.core.RegionManager;

import java.util.Comparator;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class HolyRedemptionItem extends Item {

    /**
     * This is the half-width of the search cube. Because the box is a cube and not a sphere, a
     * ghost near a corner can be up to about 13.9 blocks away (8·√3) and still be picked.
     */
    private static final double RANGE = 8.0;

    public HolyRedemptionItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        GostGameManager game = GostGameManager.matchOf(sp);
        if (game == null) {
            Feedback.chat(sp, "§c当前不在对局中，无法使用神之救赎。");
            return InteractionResultHolder.m_19100_(stack);
        }
        GostPlayerData d = game.data(sp.m_20148_());
        // The role is checked before the phase, so a non-redeemer always gets the role message,
        // even outside a match.
        if (d == null || d.role != PlayerRole.REDEEMER) {
            Feedback.chat(sp, "§c只有救赎者才能使用神之救赎！");
            return InteractionResultHolder.m_19100_(stack);
        }
        if (game.phase() != GamePhase.GAME) {
            Feedback.chat(sp, "§c当前不在对局中，无法使用神之救赎。");
            return InteractionResultHolder.m_19100_(stack);
        }
        // During the HUNTER stage the item is refused, and the message says all such items have
        // been cleared.
        if (game.stage() == GameStage.HUNTER) {
            Feedback.chat(sp, "§c猎魔人阶段已清除所有神之救赎道具，无法使用。");
            return InteractionResultHolder.m_19100_(stack);
        }

        // 范围搜索最近鬼玩家
        AABB box = new AABB(sp.m_20185_() - RANGE, sp.m_20186_() - RANGE, sp.m_20189_() - RANGE,
                sp.m_20185_() + RANGE, sp.m_20186_() + RANGE, sp.m_20189_() + RANGE);
        // Players in the box are kept only if their data exists, they joined, and their role
        // reports isGhost(). Among those, the one with the smallest m_20280_ value to the user is
        // chosen, and null means none qualified.
        ServerPlayer target = sp.m_284548_().m_45976_(ServerPlayer.class, box).stream()
                .filter(p -> {
                    GostPlayerData pd = game.data(p.m_20148_());
                    return pd != null && pd.joined && pd.role.isGhost();
                })
                .min(Comparator.comparingDouble(p -> p.m_20280_(sp)))
                .orElse(null);

        if (target == null) {
            Feedback.subtitle(sp, "§d附近没有鬼玩家");
            Feedback.actionBar(sp, "§d请靠近鬼玩家再右键");
            Feedback.chat(sp, "§d周围 " + (int) RANGE + " 格内没有鬼玩家可救赎。");
            return InteractionResultHolder.m_19100_(stack);
        }

        // 救赎转化：鬼 → 人类
        GostPlayerData td = game.data(target.m_20148_());
        td.role = PlayerRole.HUMAN;
        // Both hit counters and the dead flag are reset, so the redeemed player starts as a fresh
        // human instead of carrying over earlier hits.
        td.reaperHitsTaken = 0;
        td.infectionHitsTaken = 0;
        td.dead = false;
        // The f_22276_ attribute base and the current health are both set to 20. Setting the base
        // first means that writing 20 health is not capped by a lower previous value.
        target.m_21051_(Attributes.f_22276_).m_22100_(20.0);
        target.m_21153_(20.0f);
        // A target left in spectator mode is put back into survival. Other game modes are left
        // unchanged.
        if (target.f_8941_.m_9290_() == GameType.SPECTATOR) {
            target.m_143403_(GameType.SURVIVAL);
        }
        // One item is consumed only here, after a successful conversion. Every earlier refusal
        // keeps the stack intact.
        stack.m_41774_(1);
        // 传送到当前区域
        RegionManager.Region active = game.activeRegion();
        // The user (sp) is teleported, not the target, and only when the match has an active
        // region.
        if (active != null) RegionManager.safeTeleport(sp, active);

        // 结算转化绿宝石
        int reward = EconomyManager.redeemerRedeemReward();
        // A zero or negative configured reward adds nothing and sends no reward message. Otherwise
        // the amount is added to pendingRewards and not paid out immediately.
        if (reward > 0) {
            d.pendingRewards += reward;
            Feedback.chat(sp, "§a救赎鬼 +§2" + reward + " 绿宝石§7（对局结束后结算）");
        }

        Feedback.subtitle(sp, "§d你救赎了 " + target.m_36316_().getName() + "！");
        Feedback.actionBar(sp, "§d你已被传送到安全位置");
        Feedback.chat(sp, "§d你使用神之救赎，把 §f" + target.m_36316_().getName() + " §d变回了人类！");
        Feedback.soundAtPlayer(sp, SoundEvents.f_12513_, 1, 1);
        Feedback.particles(sp.m_284548_(), sp.m_20182_().m_82520_(0, 1.0, 0),
                ParticleTypes.f_123767_, 24, 0.4, 0.1);
        Feedback.subtitle(target, "§d你被救赎了！");
        Feedback.actionBar(target, "§d你重新回到了人类阵营");
        Feedback.chat(target, "§d你被救赎者转化，重新成为人类！");
        Feedback.soundAtPlayer(target, SoundEvents.f_12275_, 1, 1);
        // The second particle burst uses the user's level but the target's position, one block
        // above it.
        Feedback.particles(sp.m_284548_(), target.m_20182_().m_82520_(0, 1.0, 0),
                ParticleTypes.f_123748_, 20, 0.4, 0.1);

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
