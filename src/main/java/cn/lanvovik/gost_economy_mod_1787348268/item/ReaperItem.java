/*
 * Defines the hunter's sword: its main-hand attack speed is driven by configuration, and a
 * right-click casts an area skill. The skill checks run in this order: cooldown, match membership,
 * then the HUNTER role. It then gathers joined ghost-role players inside a box of
 * harvestSkillRadius and damages each by harvestSkillDamage while the public static
 * skillHitsActive flag is raised. Finally it draws a particle shockwave and starts a cooldown
 * counted in ticks. The flag is shared by every use of the class and is true only during that
 * damage loop.
 */
package cn.lanvovik.gost_economy_mod_1787348268.item;

import cn.lanvovik.gost_economy_mod_1787348268.config.ModConfig;
import cn.lanvovik.gost_economy_mod_1787348268.core.Feedback;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostGameManager;
import cn.lanvovik.gost_economy_mod_1787348268.core.GostPlayerData;
import cn.lanvovik.gost_economy_mod_1787348268.core.PlayerRole;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 收割者 —— 猎魔人核心武器。
 *
 * <ul>
 *   <li>使用冷却：由配置 harvestSkillCooldownTicks 决定</li>
 *   <li>使用效果：配置半径内所有鬼阵营玩家各受 {@code harvestSkillDamage} 点玩家攻击伤害</li>
 *   <li>粒子震荡：以手持者为圆心逐环释放粒子波纹</li>
 *   <li>只能由猎魔人使用，其他角色点击只会收到提示消息</li>
 * </ul>
 */
public class ReaperItem extends SwordItem {

    /** 技能伤害结算期间置 true，供其他逻辑区分技能伤害。 */
    public static boolean skillHitsActive = false;

    /**
     * The 0 is the attack bonus on top of the tier's value. The -3.5F is the base speed, which
     * getAttributeModifiers recomputes from config for the main hand.
     */
    public ReaperItem(Properties props) {
        // 攻击速度 -3.5 → 总攻击速度 = 4 + (-3.5) = 0.5
        super(GOST_TIER, 0, -3.5F, props);
    }

    /**
     * A static initializer runs when the class loads, so GOST_TIER is set before any constructor
     * call even though it is declared below the constructor. All six methods return fixed
     * constants.
     */
    private static final Tier GOST_TIER = new Tier() {
        @Override public int m_6609_()          { return 9999; }
        @Override public float m_6624_()        { return 1.0F; }
        @Override public float m_6631_()        { return 1.0F; }
        @Override public int m_6604_()          { return 0; }
        @Override public int m_6601_()          { return 0; }
        @Override public Ingredient m_6282_()   { return Ingredient.f_43901_; }
    };

    /**
     * In the main hand the attack speed comes from reaperAttackCooldownTicks: speed = 20 / ticks,
     * so the modifier is 20 / ticks - 4 (40 gives -3.5). The damage stays the sword's own.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        if (slot != EquipmentSlot.MAINHAND) return super.getAttributeModifiers(slot, stack);
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // Only the parent's Attributes.f_22281_ entries for this slot are copied from m_7167_, so
        // any other main-hand attribute the parent adds is dropped. The speed entry is then
        // rebuilt.
        builder.putAll(Attributes.f_22281_, m_7167_(slot).get(Attributes.f_22281_));
        // The value is read from config on every call. With 20 ticks it is 20 / 20 - 4 = -3, for a
        // total speed of 1.
        builder.put(Attributes.f_22283_, new AttributeModifier(f_41375_, "Weapon modifier",
                20.0 / ModConfig.COMMON.reaperAttackCooldownTicks.get() - 4.0, AttributeModifier.Operation.ADDITION));
        return builder.build();
    }

    // ---- 主动施放收割技能 ----

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer sp) {
            // 冷却检查
            if (player.m_36335_().m_41519_(this)) {
                // Here the cooldown is configured in ticks, so the fraction is scaled by the ticks
                // and divided by 20. With 200 ticks, 0.33 gives ceil(3.3) = 4 seconds.
                int remain = (int) Math.ceil(player.m_36335_().m_41521_(this, 0.0F)
                        * ModConfig.COMMON.harvestSkillCooldownTicks.get() / 20.0);
                Feedback.subtitle(sp, "§c收割技能冷却中");
                Feedback.actionBar(sp, "§c剩余 §e" + remain + " §c秒");
                Feedback.chat(sp, "§c『收割』技能冷却中，剩余 " + remain + " 秒。");
                return InteractionResultHolder.m_19100_(stack);
            }
            // 身份检查：只有对局中的猎魔人能使用
            GostGameManager game = GostGameManager.matchOf(sp);
            // Only a missing match is rejected here; unlike the potion items, the match phase is
            // not checked.
            if (game == null) {
                Feedback.chat(sp, "§c当前不在对局中，无法使用收割者。");
                return InteractionResultHolder.m_19100_(stack);
            }
            GostPlayerData d = game.data(sp.m_20148_());
            if (d == null || d.role != PlayerRole.HUNTER) {
                Feedback.chat(sp, "§c只有猎魔人才能使用这把武器！");
                return InteractionResultHolder.m_19100_(stack);
            }

            int radius = ModConfig.COMMON.harvestSkillRadius.get();
            int damage = ModConfig.COMMON.harvestSkillDamage.get();
            // The search area is an axis-aligned cube of side 2 * radius around sp's coordinates,
            // not a sphere. With radius 5, a ghost offset by 5 on every axis, about 8.7 blocks
            // away, is still hit.
            AABB box = new AABB(
                    sp.m_20185_() - radius, sp.m_20186_() - radius, sp.m_20189_() - radius,
                    sp.m_20185_() + radius, sp.m_20186_() + radius, sp.m_20189_() + radius);
            // Targets are collected before any damage is dealt, so the flag is raised only around
            // the damage calls. The counts in the messages are the players found in range.
            List<ServerPlayer> hit = new ArrayList<>();
            for (ServerPlayer other : sp.m_284548_().m_45976_(ServerPlayer.class, box)) {
                // The caster is excluded, and a target needs data in this match, joined set and a
                // ghost role; players for whom game.data returns null are skipped.
                if (other == sp) continue;
                GostPlayerData od = game.data(other.m_20148_());
                if (od != null && od.joined && od.role.isGhost()) {
                    hit.add(other);
                }
            }
            // 技能伤害期间打开标记，结束后无论如何都复位
            skillHitsActive = true;
            try {
                for (ServerPlayer ghost : hit) {
                    ghost.m_6469_(sp.m_269291_().m_269075_(sp), damage);
                }
            } finally {
                skillHitsActive = false;
            }

            // 粒子冲击波
            if (level instanceof ServerLevel sl) {
                spawnShockwave(sl, sp.m_20182_(), radius);
            }

            Feedback.soundAtPlayer(sp, SoundEvents.f_12317_, 1.0f, 1.0f);
            Feedback.subtitle(sp, hit.isEmpty() ? "§7收割……范围内没有鬼" : "§c收割！命中 " + hit.size() + " 名鬼");
            Feedback.actionBar(sp, hit.isEmpty() ? "§7范围内无鬼" : "§c命中 " + hit.size() + " 名鬼，各受 " + damage + " 伤害");
            Feedback.chat(sp, hit.isEmpty() ? "§7『收割』发动，但范围内没有鬼。" :
                    "§c『收割』命中 " + hit.size() + " 名鬼，各造成 " + damage + " 点伤害！");

            // The cooldown starts after every cast that passes the checks, including one that hits
            // nobody. The config value is already in ticks, so it is not multiplied by 20.
            player.m_36335_().m_41524_(this,
                    ModConfig.COMMON.harvestSkillCooldownTicks.get());
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public int m_8105_(ItemStack stack) { return 0; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // 收割者不处理对方块的右键
        return InteractionResult.PASS;
    }

    // ---- 视觉：冲击波 ----

    private void spawnShockwave(ServerLevel level, Vec3 center, int radius) {
        // 中心粒子
        Feedback.particles(level, center, ParticleTypes.f_123813_, 3, 0.1, 0.0);
        // 扩散：逐环抛出粒子，每环粒子数随半径增加
        for (int ring = 1; ring <= radius; ring++) {
            // Ring r gets 8 * r particles, spaced evenly on a circle of radius r, half a block
            // above the centre. Radius 3 draws 8 + 16 + 24 = 48 particles plus the centre burst;
            // radius 0 draws only the centre burst.
            int count = ring * 8;
            double y = center.f_82480_ + 0.5;
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                double x = center.f_82479_ + Math.cos(angle) * ring;
                double z = center.f_82481_ + Math.sin(angle) * ring;
                level.m_8767_(ParticleTypes.f_123759_, x, y, z, 1,
                        0.0, 0.0, 0.0, 0.02);
            }
        }
    }
}
