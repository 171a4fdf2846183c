// Stand-in for Minecraft's AttributeInstance: a base value and modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.base = attribute.getDefaultValue();
    }

    /** setBaseValue */
    public void m_22100_(double value) {
        base = value;
    }

    /** getModifier(id) */
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** addPermanentModifier */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.getId())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.getId(), modifier);
    }

    /** removeModifier(id) */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    public Collection<AttributeModifier> getModifiers() {
        return modifiers.values();
    }


    public double getValue() {
        double v = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADDITION) v += m.amount();
        double r = v;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.MULTIPLY_BASE) r += v * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.MULTIPLY_TOTAL) r *= 1.0D + m.amount();
        // The result is not clamped here; Minecraft clamps a ranged attribute's value to its
        // minimum and maximum.
        return r;
    }

    @Override
    public String toString() {
        return attribute + " " + getValue();
    }
}
