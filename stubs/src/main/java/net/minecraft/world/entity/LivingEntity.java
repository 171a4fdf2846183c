// Stand-in for Minecraft's LivingEntity: health, attributes, effects, damage and healing through Forge's events.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_);
        m_21051_(Attributes.f_22279_);
        health = m_21233_();
    }

    /** getAttribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }


    /** setHealth: kept between 0 and the max */
    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(m_21233_(), value));
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).getValue();
    }

    /** addEffect: a stronger or longer one replaces the current one */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) {
            return false;
        }
        effects.put(effect.getEffect(), effect);
        return true;
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffects() {
        return effects;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return ItemStack.f_41583_;
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : ItemStack.f_41583_;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /** Whether this entity ignores damage right now (players in creative or spectator). */
    protected boolean isInvulnerableTo(DamageSource source) {
        return false;
    }

    /**
     * hurt: LivingAttackEvent, then the invulnerability frames (in the last 10 of its 20 ticks only a harder hit
     * counts, for the difference), then LivingHurtEvent (its amount is dealt), then death at 0 health.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (level.f_46443_ || !m_6084_() || isInvulnerableTo(source)) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        boolean inFrames = f_19802_ > 10;
        if (inFrames && amount <= lastHurt) return false;
        float dealt = inFrames ? amount - lastHurt : amount;
        lastHurt = amount;
        if (!inFrames) f_19802_ = 20;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, dealt);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        if (hurt.getAmount() > 0.0F) {
            health = Math.max(0.0F, health - hurt.getAmount());
            if (health <= 0.0F) die(source);
        }
        return true;
    }

    /** Death: LivingDeathEvent, unless cancelled the entity dies. */
    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        onDeath();
    }

    protected void onDeath() {
        m_146870_();
    }

    /** heal: LivingHealEvent, then the amount is added. */
    public void heal(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        if (health > 0.0F) m_21153_(health + event.getAmount());
    }

    /** tick: effects count down and expire, health follows the max, then the entity moves. */
    @Override
    public void m_8119_() {
        effects.values().removeIf(e -> !e.tick());
        if (f_19802_ > 0) f_19802_--;
        if (health > m_21233_()) health = m_21233_();
        super.m_8119_();
    }
}
