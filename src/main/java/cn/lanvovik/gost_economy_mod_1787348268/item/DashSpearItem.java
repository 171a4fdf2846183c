/*
 * Throws the player along their view direction if they have joined the running match, then starts
 * a configurable cooldown. The checks in m_7203_ come in order: server-side player, cooldown,
 * match phase, then whether the player joined. Each failed check sends a message and returns
 * m_19100_ without moving the player. Unlike the adrenaline item, the player's role is not checked
 * here. Nothing here shrinks the stack.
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DashSpearItem extends Item {

    public DashSpearItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        if (player.m_36335_().m_41519_(this)) {
            // Remaining seconds is the m_41521_ value times the configured seconds, rounded up.
            // For example, 0.1 of 20 s shows 2.
            float pct = player.m_36335_().m_41521_(this, 0.0f);
            int remain = (int) Math.ceil(pct * ModConfig.COMMON.dashSpearCooldownSeconds.get());
            Feedback.actionBar(sp, "§b冲刺矛冷却中，剩余 §e" + remain + " §b秒");
            return InteractionResultHolder.m_19100_(stack);
        }
        GostGameManager game = GostGameManager.matchOf(sp);
        if (game == null || game.phase() != GamePhase.GAME) {
            Feedback.chat(sp, "§c当前不在对局中，无法使用冲刺矛。");
            return InteractionResultHolder.m_19100_(stack);
        }
        GostPlayerData d = game.data(sp.m_20148_());
        // Any joined player may dash, whatever their role.
        if (d == null || !d.joined) {
            Feedback.chat(sp, "§c你没有参与当前对局。");
            return InteractionResultHolder.m_19100_(stack);
        }

        // 冲刺方向：朝视线方向弹射
        Vec3 look = player.m_20154_();
        // The configured distance is scaled by 0.454 to give a speed factor. A distance of 5 gives
        // 2.27, which multiplies the x and z of the view vector.
        double dashSpeed = ModConfig.COMMON.dashSpearDistance.get() * 0.45399999999999996;
        // The vertical speed is never below 0.2, so looking down or level still lifts the player a
        // little. Looking straight up gives 0.6 instead of the full dash speed.
        player.m_20334_(look.f_82479_ * dashSpeed, Math.max(0.2, look.f_82480_ * 0.6), look.f_82481_ * dashSpeed);
        // This flag is set right after the velocity is written, so the new motion goes out
        // together with it.
        player.f_19864_ = true;

        // The cooldown is applied only after the dash succeeds, converting seconds to ticks (×20).
        player.m_36335_().m_41524_(this, ModConfig.COMMON.dashSpearCooldownSeconds.get() * 20);
        Feedback.soundAtPlayer(sp, SoundEvents.f_12556_, 1.0f, 1.0f);
        Feedback.subtitle(sp, "§b冲刺！");
        Feedback.actionBar(sp, "§b朝视线方向冲刺");
        Feedback.chat(sp, "§b你使用冲刺矛向前冲刺了一段距离。");
        if (level instanceof ServerLevel sl) {
            Feedback.particles(sl, sp.m_20182_().m_82520_(0, 1.0, 0),
                    ParticleTypes.f_123795_, 12, 0.3, 0.1);
            // This adds a second particle burst at half a block above the player's feet, on top of
            // the one at one block up.
            sl.m_8767_(ParticleTypes.f_123769_,
                    sp.m_20185_(), sp.m_20186_() + 0.5, sp.m_20189_(),
                    8, 0, 0, 0, 0.1);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
