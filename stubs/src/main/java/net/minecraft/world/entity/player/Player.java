// Stand-in for Minecraft's Player: inventory, abilities, profile, food, item cooldowns and attack strength.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private int attackStrengthTicker;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.getSelected();
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** drop(stack, includeThrowerName): the stack lands at the player's feet */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        level.m_7967_(item);
        return item;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    /** getFoodData */
    public FoodData m_36324_() {
        return foodData;
    }

    /** getCooldowns */
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** The attribute's default plus the held stack's main-hand modifiers for it. */
    private double heldValue(Attribute attribute) {
        ItemStack stack = m_21205_();
        double value = attribute.getDefaultValue();
        for (AttributeModifier m : stack.m_41720_().getAttributeModifiers(EquipmentSlot.MAINHAND, stack).get(attribute)) value += m.amount();
        return value;
    }

    /** Ticks between two full-strength attacks with the held stack: 20 / its attack speed. */
    public float getCurrentItemAttackStrengthDelay() {
        return (float) (20.0D / heldValue(Attributes.f_22283_));
    }

    /** getAttackStrengthScale(partialTick) */
    public float m_36403_(float partialTick) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay()));
    }

    /**
     * A melee hit: AttackEntityEvent (cancelled: no hit), then the held item's damage scaled by the attack
     * strength, which starts again before the target is hurt.
     */
    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this))) return;
        float scale = m_36403_(0.5F);
        float damage = (float) heldValue(Attributes.f_22281_) * (0.2F + scale * scale * 0.8F);
        attackStrengthTicker = 0;
        target.m_6469_(m_269291_().m_269075_(this), damage);
    }

    /** playNotifySound: heard by this player alone; nothing is played in the stand-in. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        return abilities.f_35934_;
    }

    @Override
    public void m_8119_() {
        attackStrengthTicker++;
        cooldowns.tick();
        super.m_8119_();
    }
}
