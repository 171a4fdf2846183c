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

public class LevitationPotionItem extends Item {

    public LevitationPotionItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        if (player.m_36335_().m_41519_(this)) {
            // The shown remaining time is the m_41521_ value times the configured seconds, rounded
            // up. For example, 0.05 of 20 s gives exactly 1.
            float pct = player.m_36335_().m_41521_(this, 0.0f);
            int remain = (int) Math.ceil(pct * ModConfig.COMMON.levitationPotionCooldownSeconds.get());
            Feedback.actionBar(sp, "§b漂浮药水冷却中，剩余 §e" + remain + " §b秒");
            return InteractionResultHolder.m_19100_(stack);
        }
        GostGameManager game = GostGameManager.matchOf(sp);
        if (game == null || game.phase() != GamePhase.GAME) {
            Feedback.chat(sp, "§c当前不在对局中，无法使用漂浮药水。");
            return InteractionResultHolder.m_19100_(stack);
        }
        GostPlayerData d = game.data(sp.m_20148_());
        // Any joined player may drink it, whatever their role. A missing record counts as not
        // joined.
        if (d == null || !d.joined) {
            Feedback.chat(sp, "§c你没有参与当前对局。");
            return InteractionResultHolder.m_19100_(stack);
        }

        // 漂浮 I，90 tick = 4.5 秒
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 90, 0, false, false));
        // The cooldown starts only after the effect is applied, converting configured seconds to
        // ticks. For example, 15 s becomes 300 ticks.
        player.m_36335_().m_41524_(this, ModConfig.COMMON.levitationPotionCooldownSeconds.get() * 20);

        Feedback.soundAtPlayer(sp, SoundEvents.f_12277_, 1.0f, 1.0f);
        Feedback.subtitle(sp, "§b漂浮药水生效！");
        Feedback.actionBar(sp, "§b漂浮 4.5 秒");
        Feedback.chat(sp, "§b漂浮药水生效：你将漂浮 4.5 秒。");
        // The particles are spawned only when the level is a ServerLevel. They appear one block
        // above the player's feet.
        if (level instanceof ServerLevel sl) {
            Feedback.particles(sl, sp.m_20182_().m_82520_(0, 1.0, 0),
                    ParticleTypes.f_123796_, 16, 0.4, 0.05);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
