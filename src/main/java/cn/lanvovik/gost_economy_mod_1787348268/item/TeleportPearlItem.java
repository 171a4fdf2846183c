/*
 * Throws a ThrownEnderpearl built from the held stack and starts a cooldown whose length comes
 * from the config. While the cooldown lasts, each use reports the seconds left and consumes
 * nothing. The sound plays and the stack shrink runs on both sides of the level check. Spawning
 * the pearl, starting the cooldown and sending Feedback happen only inside the branch where
 * level.f_46443_ is false.
 */
package cn.lanvovik.gost_economy_mod_1787348268.item;

import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 传送珍珠——与普通末影珍珠一样投掷，落地时将使用者传送过去。
 * 冷却时间由配置决定。
 */
public class TeleportPearlItem extends Item {

    public TeleportPearlItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // This check runs before anything else, so a cooling pearl is neither thrown nor consumed.
        // The remaining-time figure uses the same rounding up, for example 0.1 of 30 seconds gives
        // 3.
        if (player.m_36335_().m_41519_(this)) {
            float pct = player.m_36335_().m_41521_(this, 0);
            int remain = (int) Math.ceil(pct * ModConfig.COMMON.teleportPearlCooldownSeconds.get());
            if (player instanceof ServerPlayer sp) {
                Feedback.subtitle(sp, "§c传送珍珠冷却中");
                Feedback.actionBar(sp, "§c还需等待 §e" + remain + " §c秒");
                Feedback.chat(sp, "§c传送珍珠正在冷却，剩余 §e" + remain + " 秒。");
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // Passing null as the first argument sends the sound to everyone in range, the thrower
        // included.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11857_, SoundSource.PLAYERS, 0.5F, 0.4F);
        if (!level.f_46443_) {
            ThrownEnderpearl pearl = new ThrownEnderpearl(level, player);
            // The held stack is handed to the projectile before the stack is shrunk below.
            pearl.m_37446_(stack);
            // The pearl is launched along the player's two rotation angles, with 1.5 and 1.0 as
            // its final arguments.
            pearl.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
            level.m_7967_(pearl);
            // The cooldown starts only in the spawning branch, in ticks (seconds × 20).
            player.m_36335_().m_41524_(this, ModConfig.COMMON.teleportPearlCooldownSeconds.get() * 20);

            if (player instanceof ServerPlayer sp) {
                Feedback.subtitle(sp, "§b传送珍珠已投掷");
                Feedback.actionBar(sp, "§b" + ModConfig.COMMON.teleportPearlCooldownSeconds.get() + " 秒冷却中");
                Feedback.chat(sp, "§b你投掷了传送珍珠，落地后传送到落点。");
                // The cast to ServerLevel relies on being inside the branch where level.f_46443_
                // is false.
                Feedback.particles((ServerLevel) level,
                        player.m_20182_().m_82520_(0, 1, 0),
                        ParticleTypes.f_123760_, 16, 0.3, 0.05);
            }
        }
        // One item is consumed unless the f_35937_ flag on the player's abilities is set.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
