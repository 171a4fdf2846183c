/*
 * When eaten by a server player, this food adds a level III boost for 14 seconds and glowing for
 * 10 seconds. It then sends a subtitle, action bar, chat message, sound and particles. The base
 * eating behaviour runs first, and its result is returned unchanged.
 */
package cn.lanvovik.gost_economy_mod_1787348268.item;

import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 臭牛排。
 * 食用后获得 14 秒速度提升 III，并发光 10 秒。
 */
public class StinkySteakItem extends Item {

    public StinkySteakItem(Properties props) {
        super(props);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The super call runs first and its stack is kept for the return, so this class only adds
        // effects on top.
        ItemStack result = super.m_5922_(stack, level, entity);
        // The effects and Feedback apply only to server players. Other entities that finish eating
        // get only the base result.
        if (entity instanceof ServerPlayer sp) {
            // 20 × 14 = 280 ticks. Amplifier 2 is shown as level III because levels count from
            // zero.
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20 * 14, 2, false, false));
            // 发光 10 秒（GLOWING）
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 20 * 10, 0, false, false));

            Feedback.subtitle(sp, "§a你吃完了臭牛排！");
            Feedback.actionBar(sp, "§a速度提升 III（14 秒）");
            Feedback.chat(sp, "§a臭牛排生效：速度提升 III 持续 14 秒，并发光 10 秒。");
            Feedback.soundAtPlayer(sp, SoundEvents.f_12321_, 0.6f, 1f);

            if (level instanceof ServerLevel sl) {
                Feedback.particles(sl, sp.m_20182_().m_82520_(0, 1, 0),
                        ParticleTypes.f_123748_, 12, 0.3, 0.1);
            }
        }
        return result;
    }
}
