// Stand-in for Minecraft's Item: properties, use and eating, its registry id.
package net.minecraft.world.item;

import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item {
    /** BASE_ATTACK_DAMAGE_UUID / BASE_ATTACK_SPEED_UUID: the ids of an item's own main-hand modifiers. */
    protected static final UUID f_41374_ = UUID.nameUUIDFromBytes("item attack damage".getBytes());
    protected static final UUID f_41375_ = UUID.nameUUIDFromBytes("item attack speed".getBytes());

    private final Properties properties;
    /** Set by the registry that holds the item. */
    public ResourceLocation id;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public int getMaxStackSize() {
        return properties.maxStackSize;
    }

    public FoodProperties getFoodProperties() {
        return properties.food;
    }


    /** use(level, player, hand): a plain item does nothing. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    /** finishUsingItem(stack, level, entity): eating takes one and feeds the player. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (properties.food != null && entity instanceof Player p) {
            p.m_36324_().m_38707_(properties.food.nutrition(), properties.food.saturationModifier());
            stack.m_41774_(1);
        }
        return stack;
    }

    /** useOn(context) */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** getUseDuration(stack) */
    public int m_8105_(ItemStack stack) {
        return properties.food != null ? 32 : 0;
    }

    /** getDescriptionId() */
    public String m_5524_() {
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
    }

    /** getDefaultAttributeModifiers(slot): a plain item has none. */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    /** Forge's per-stack modifiers; they default to the item's own. */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return m_7167_(slot);
    }

    @Override
    public String toString() {
        return id == null ? "?" : id.getNamespace().equals("minecraft") ? id.getPath() : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        FoodProperties food;

        /** stacksTo */
        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity r) {
            return this;
        }

        /** food */
        public Properties m_41489_(FoodProperties f) {
            food = f;
            return this;
        }
    }
}
