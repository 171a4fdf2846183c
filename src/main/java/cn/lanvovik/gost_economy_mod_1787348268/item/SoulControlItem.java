/*
 * Handles the human-side soul control item on the server. It checks the cooldown, then requires a
 * match in GamePhase.GAME and a human role for the user. It then walks the server's player list
 * and immobilizes every ghost of that match who has joined and is not dead. Each affected ghost
 * gets its own sound and notices. The user then gets a cooldown from soulControlCooldownSeconds
 * and a summary that counts the ghosts hit.
 */
package cn.lanvovik.gost_economy_mod_1787348268.item;

import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;
import cn.lanvovik.gost_economy_mod_1787348268.core.GamePhase;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostPlayerData;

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
 * 控魂术 —— 人类阵营使用，全场存活的鬼玩家定身 6 秒。
 */
public class SoulControlItem extends Item {

    public SoulControlItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer sp) {
            if (player.m_36335_().m_41519_(this)) {
                float pct = player.m_36335_().m_41521_(this, 0.0F);
                // With 45 seconds configured, a fraction of 0.1 shows ceil(4.5) = 5 seconds left.
                int remain = (int) Math.ceil(pct * ModConfig.COMMON.soulControlCooldownSeconds.get());
                Feedback.subtitle(sp, "§5控魂术冷却中");
                Feedback.actionBar(sp, "§5还需等待 §e" + remain + " §5秒");
                return InteractionResultHolder.m_19100_(stack);
            }
            GostGameManager game = GostGameManager.matchOf(sp);
            if (game == null || game.phase() != GamePhase.GAME) {
                Feedback.chat(sp, "§c当前不在对局中，无法使用控魂术。");
                return InteractionResultHolder.m_19100_(stack);
            }
            GostPlayerData d = game.data(sp.m_20148_());
            if (d == null || !d.role.isHuman()) {
                Feedback.chat(sp, "§c只有人类阵营才能使用控魂术！");
                return InteractionResultHolder.m_19100_(stack);
            }
            int affected = 0;
            // The loop covers every player in sp.f_8924_'s list, not just nearby ones, so range
            // plays no part.
            for (ServerPlayer other : sp.f_8924_.m_6846_().m_11314_()) {
                GostPlayerData od = game.data(other.m_20148_());
                // Players with no data in this match, not joined, not ghosts or flagged dead are
                // skipped and are not counted in affected.
                if (od == null || !od.joined || !od.role.isGhost() || od.dead) continue;
                // 极高等级缓慢（amplifier 250）用于定身，6 秒 = 120 tick
                other.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 250, false, false));
                Feedback.soundAtPlayer(other, SoundEvents.f_11880_, 0.8f, 1.0f);
                Feedback.subtitle(other, "§5控魂术！你被定住了 6 秒");
                Feedback.actionBar(other, "§5无法移动");
                affected++;
            }
            // The cooldown is applied even when affected is 0, so a cast with no ghosts in play
            // still costs the full cooldown; 45 seconds becomes 900 ticks.
            player.m_36335_().m_41524_(this, ModConfig.COMMON.soulControlCooldownSeconds.get() * 20);
            Feedback.soundAtPlayer(sp, SoundEvents.f_12049_, 1.0f, 1.0f);
            Feedback.subtitle(sp, "§5控魂术发动！");
            Feedback.actionBar(sp, "§5全场鬼定身 6 秒" + (affected > 0 ? "（命中 " + affected + " 名鬼）" : ""));
            Feedback.chat(sp, affected > 0 ?
                    "§5控魂术控制了 " + affected + " 名鬼玩家 6 秒！" :
                    "§7控魂术发动，但场上没有可控制的鬼。");
            if (level instanceof ServerLevel sl) {
                Feedback.particles(sl, sp.m_20182_().m_82520_(0.0, 1.0, 0.0), ParticleTypes.f_123809_,
                        24, 0.5, 0.2);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
