/*
 * Handles a right-click of the rage potion, and all of the logic runs only for a ServerPlayer. It
 * checks the cooldown first, then requires the user's match to be in GamePhase.GAME and the user's
 * role to be a ghost role; any failure returns early with a message. On success it applies the
 * effect, starts the cooldown from ragePotionCooldownSeconds and sends sound, subtitle, action
 * bar, chat and particle feedback.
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
 * 狂暴药水 —— 鬼阵营使用，获得 10 秒速度 II。
 */
public class RagePotionItem extends Item {

    public RagePotionItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer sp) {
            if (player.m_36335_().m_41519_(this)) {
                float pct = player.m_36335_().m_41521_(this, 0.0F);
                // The fraction from m_41521_ is scaled by the configured seconds and rounded up.
                // With 30 seconds configured, 0.4 gives ceil(12.0) = 12, and 0.41 gives ceil(12.3)
                // = 13.
                int remain = (int) Math.ceil(pct * ModConfig.COMMON.ragePotionCooldownSeconds.get());
                Feedback.actionBar(sp, "§d狂暴药水冷却中，剩余 §e" + remain + " §d秒");
                return InteractionResultHolder.m_19100_(stack);
            }
            // None of the rejection paths start the cooldown, so a refused use can be retried at
            // once.
            GostGameManager game = GostGameManager.matchOf(sp);
            if (game == null || game.phase() != GamePhase.GAME) {
                Feedback.chat(sp, "§c当前不在对局中，无法使用狂暴药水。");
                return InteractionResultHolder.m_19100_(stack);
            }
            GostPlayerData d = game.data(sp.m_20148_());
            if (d == null || !d.role.isGhost()) {
                Feedback.chat(sp, "§c只有鬼阵营才能使用狂暴药水！");
                return InteractionResultHolder.m_19100_(stack);
            }
            // 速度 II（amplifier=1），10 秒 = 200 tick
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1, false, false));
            // The config value is in seconds and is multiplied by 20 to get ticks, the same unit
            // as the 200-tick effect above; 30 seconds sets a 600-tick cooldown.
            player.m_36335_().m_41524_(this, ModConfig.COMMON.ragePotionCooldownSeconds.get() * 20);
            Feedback.soundAtPlayer(sp, SoundEvents.f_12558_, 1.0f, 1.0f);
            Feedback.subtitle(sp, "§d狂暴药水生效！");
            Feedback.actionBar(sp, "§d速度 II（10 秒）");
            Feedback.chat(sp, "§d狂暴药水生效：速度提升 II 持续 10 秒。");
            if (level instanceof ServerLevel sl) {
                Feedback.particles(sl, sp.m_20182_().m_82520_(0.0, 1.0, 0.0), ParticleTypes.f_123762_,
                        16, 0.4, 0.05);
            }
            // The stack is handed back with its count unchanged; nothing here uses up the potion.
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        // On the client no check, effect or cooldown runs; all game logic sits in the ServerPlayer
        // branch.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
