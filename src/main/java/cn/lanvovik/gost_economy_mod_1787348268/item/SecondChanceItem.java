/*
 * Gives the second chance item a right-click that only reports status to a server player: the
 * remaining cooldown when one is active, otherwise a description and a ready notice. It reads
 * secondChanceCooldownSeconds but never starts a cooldown itself. It makes no match or role check
 * and returns the same result in both branches.
 */
package cn.lanvovik.gost_economy_mod_1787348268.item;

import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 第二次机会 —— 被动道具，被鬼感染时自动触发，免疫一次感染。
 *
 * <p>本类仅承载物品本身与右键时的冷却/说明提示，免疫逻辑在别处处理。
 */
public class SecondChanceItem extends Item {

    public SecondChanceItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer sp) {
            if (player.m_36335_().m_41519_(this)) {
                float pct = player.m_36335_().m_41521_(this, 0.0F);
                // With 60 seconds configured, a fraction of 0.5 shows ceil(30.0) = 30 seconds
                // left.
                int remain = (int) Math.ceil(pct * ModConfig.COMMON.secondChanceCooldownSeconds.get());
                Feedback.actionBar(sp, "§c第二次机会冷却中，剩余 §e" + remain + " §c秒");
            } else {
                Feedback.chat(sp, "§d【第二次机会】被动道具：被鬼感染时自动触发，免疫一次感染"
                        + "（冷却 " + ModConfig.COMMON.secondChanceCooldownSeconds.get() + " 秒）。");
                Feedback.actionBar(sp, "§d第二次机会已就绪");
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
