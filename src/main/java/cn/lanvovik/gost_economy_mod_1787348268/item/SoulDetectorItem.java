/*
 * Lets only the mother in a running match light up the match's living players for 25 seconds, then
 * starts a configured cooldown on the item. A right-click passes through checks in order (server
 * player, cooldown, active match in its GAME phase, MOTHER role) and each failure sends a message
 * and returns early. Only a fully successful use applies the glow and starts the cooldown, so
 * failed attempts cost nothing.
 */
package cn.lanvovik.gost_economy_mod_1787348268.item;

import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;
import cn.lanvovik.gost_economy_mod_1787348268.core.GamePhase;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostPlayerData;
import cn.lanvovik.gost_economy_mod_1787348268.core.PlayerRole;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 灵魂探测器（母体限定）。
 * 右键后给所有存活的参赛玩家施加 25 秒发光效果，以揭示其位置；冷却时间由配置决定。
 */
public class SoulDetectorItem extends Item {

    public SoulDetectorItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The logic needs a ServerPlayer to send Feedback and look up the match, so for any other
        // player the call ends here without effects.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // The cooldown is checked before the match and role checks, so a cooling detector reports
        // its wait even outside a match.
        if (player.m_36335_().m_41519_(this)) {
            float pct = player.m_36335_().m_41521_(this, 0);
            // The returned value is treated as the fraction of the cooldown left. For example,
            // 0.42 of a 60-second cooldown gives ceil(25.2) = 26 seconds.
            int remain = (int) Math.ceil(pct * ModConfig.COMMON.soulDetectorCooldownSeconds.get());
            Feedback.subtitle(sp, "§3灵魂探测器冷却中");
            Feedback.actionBar(sp, "§3还需等待 §e" + remain + " §3秒");
            return InteractionResultHolder.m_19100_(stack);
        }

        GostGameManager game = GostGameManager.matchOf(sp);
        if (game == null || game.phase() != GamePhase.GAME) {
            Feedback.chat(sp, "§c当前不在对局中，无法使用灵魂探测器。");
            return InteractionResultHolder.m_19100_(stack);
        }
        GostPlayerData d = game.data(sp.m_20148_());
        // A player with no data in this match is refused the same way as a non-mother.
        if (d == null || d.role != PlayerRole.MOTHER) {
            Feedback.chat(sp, "§c只有母体才能使用灵魂探测器！");
            return InteractionResultHolder.m_19100_(stack);
        }

        // 给所有幸存玩家施加 25 秒发光
        int ticks = 500;  // 25s × 20t
        int revealed = 0;
        // Every player from this list is filtered by this match's data. Players with no entry, not
        // joined or dead are skipped, so other matches and spectators are untouched. The user is
        // not excluded.
        for (ServerPlayer other : sp.f_8924_.m_6846_().m_11314_()) {
            GostPlayerData od = game.data(other.m_20148_());
            if (od == null || !od.joined || od.dead) continue;
            other.m_7292_(new MobEffectInstance(MobEffects.f_19619_, ticks, 0, false, false));
            revealed++;
        }

        // The cooldown is set in ticks at 20 per second, so a 60-second setting gives 1200.
        player.m_36335_().m_41524_(this, ModConfig.COMMON.soulDetectorCooldownSeconds.get() * 20);
        Feedback.soundAtPlayer(sp, SoundEvents.f_12054_, 1f, 1f);
        game.broadcastSound(SoundEvents.f_11893_, 0.6f, 1.0f);
        Feedback.subtitle(sp, "§3灵魂探测器激活！");
        Feedback.actionBar(sp, "§3所有玩家位置已揭示 25 秒");
        Feedback.chat(sp, "§3母体使用了灵魂探测器：所有玩家位置已被揭示 25 秒！");
        if (level instanceof ServerLevel sl) {
            // The particles spawn one block above the user's position.
            Feedback.particles(sl, sp.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123810_, 24, 0.5, 0.1);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
