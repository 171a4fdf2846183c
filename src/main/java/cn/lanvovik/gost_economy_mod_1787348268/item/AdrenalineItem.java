/*
 * Gives a human player in a running match ten seconds of a speed effect, then starts a
 * configurable cooldown. m_7203_ works only for a ServerPlayer, and the checks run in a fixed
 * order: cooldown, then the match phase, then the role. Each failed check sends a message and
 * returns m_19100_, so no effect is applied and no cooldown starts. Nothing here shrinks the
 * stack, so the item is not used up.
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

public class AdrenalineItem extends Item {

    public AdrenalineItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client side nothing happens here; the server copy of this call does all the work.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        if (player.m_36335_().m_41519_(this)) {
            // The value read from m_41521_ is scaled by the configured seconds and rounded up. For
            // example, 0.25 left of a 30 s cooldown gives 7.5, which shows as 8 s, so the bar
            // never reads 0 while the cooldown is still active.
            float pct = player.m_36335_().m_41521_(this, 0.0f);
            int remain = (int) Math.ceil(pct * ModConfig.COMMON.adrenalineCooldownSeconds.get());
            Feedback.actionBar(sp, "§c肾上腺素冷却中，剩余 §e" + remain + " §c秒");
            return InteractionResultHolder.m_19100_(stack);
        }
        GostGameManager game = GostGameManager.matchOf(sp);
        if (game == null || game.phase() != GamePhase.GAME) {
            Feedback.chat(sp, "§c当前不在对局中，无法使用肾上腺素。");
            return InteractionResultHolder.m_19100_(stack);
        }
        GostPlayerData d = game.data(sp.m_20148_());
        // A null record means the player is not in this match's data, and only roles whose
        // isHuman() is true may inject.
        if (d == null || !d.role.isHuman()) {
            Feedback.chat(sp, "§c只有人类阵营才能使用肾上腺素！");
            return InteractionResultHolder.m_19100_(stack);
        }

        // 给予速度 II 10秒
        sp.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1, false, false));
        // The config is in seconds and the cooldown is in ticks, so 30 becomes 600. The cooldown
        // starts only after every check has passed.
        player.m_36335_().m_41524_(this, ModConfig.COMMON.adrenalineCooldownSeconds.get() * 20);

        Feedback.soundAtPlayer(sp, SoundEvents.f_12277_, 1.0f, 1.0f);
        Feedback.subtitle(sp, "§c肾上腺素注入！");
        Feedback.actionBar(sp, "§c速度 II（10 秒）");
        Feedback.chat(sp, "§c肾上腺素生效：速度提升 II 持续 10 秒。");
        if (level instanceof ServerLevel sl) {
            Feedback.particles(sl, sp.m_20182_().m_82520_(0, 1.0, 0),
                    ParticleTypes.f_123751_, 16, 0.4, 0.05);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
