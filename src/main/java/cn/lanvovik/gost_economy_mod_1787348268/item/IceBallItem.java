/*
 * Throws a snowball marked with the gost_ice_ball persistent tag, which other code can pick out
 * when it lands a hit. There is a configurable cooldown, but unlike the other items here there are
 * no match, phase or role checks. The projectile and the cooldown are created only when
 * level.f_46443_ is false. The stack is shrunk on both sides unless the player's
 * m_150110_().f_35937_ flag is set.
 */
package cn.lanvovik.gost_economy_mod_1787348268.item;

import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 凝冰球：投掷带 gost_ice_ball 标签的雪球。
 */
public class IceBallItem extends Item {

    public IceBallItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The cooldown check runs before any player-type check, so it refuses on both sides. Only
        // a ServerPlayer gets the message.
        if (player.m_36335_().m_41519_(this)) {
            float percent = player.m_36335_().m_41521_(this, 0);
            // The remaining time is the m_41521_ value times the configured seconds, rounded up.
            // For example, 0.5 of 5 s shows 3.
            int remaining = (int) Math.ceil(percent * ModConfig.COMMON.iceBallCooldownSeconds.get());
            if (player instanceof ServerPlayer sp) {
                Feedback.subtitle(sp, "§b凝冰球冷却中");
                Feedback.actionBar(sp, "§b还需等待 §e" + remaining + " §b秒");
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // The sound is played with a null player argument at the thrower's position, on whichever
        // side runs this call.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12473_, SoundSource.PLAYERS, 0.5f, 0.4f);

        if (!level.f_46443_) {
            Snowball ball = new Snowball(level, player);
            // This tag is the only thing that marks the snowball as an ice ball, so it must be set
            // before the ball is added to the level.
            ball.getPersistentData().m_128379_("gost_ice_ball", true);
            // Launch speed is 1.5 with inaccuracy 1.0, along the thrower's current view angles.
            ball.m_37251_(player, player.m_146909_(), player.m_146908_(), 0, 1.5f, 1.0f);
            level.m_7967_(ball);
            // The cooldown starts here, inside the branch that spawns the ball, and is converted
            // from seconds to ticks (×20).
            player.m_36335_().m_41524_(this, ModConfig.COMMON.iceBallCooldownSeconds.get() * 20);

            if (player instanceof ServerPlayer sp) {
                Feedback.subtitle(sp, "§b凝冰球已投掷！");
                Feedback.actionBar(sp, "§b命中者将获得缓慢 IV");
                Feedback.chat(sp, "§b你投掷了凝冰球，命中目标会获得缓慢 IV（4 秒）。");
            }
        }

        // The stack is shrunk outside the spawning branch, so it is reduced whenever the f_35937_
        // flag is false, even when no ball is created.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
