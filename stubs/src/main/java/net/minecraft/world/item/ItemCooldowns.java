// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private record Cooldown(int start, int end) {}

    private final Map<Item, Cooldown> cooldowns = new HashMap<>();
    private int tickCount;

    /** isOnCooldown(item) */
    public boolean m_41519_(Item item) {
        return m_41521_(item, 0.0F) > 0.0F;
    }

    /** getCooldownPercent(item, partialTick): the fraction still to run */
    public float m_41521_(Item item, float partialTick) {
        Cooldown c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float left = c.end - (tickCount + partialTick);
        // Only the lower bound is clamped here; Minecraft clamps this fraction to between 0 and 1.
        return Math.max(0.0F, left / (c.end - c.start));
    }

    /** addCooldown(item, ticks) */
    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, new Cooldown(tickCount, tickCount + ticks));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c.end <= tickCount);
    }

    public Map<Item, Integer> remainingTicks() {
        Map<Item, Integer> out = new HashMap<>();
        cooldowns.forEach((item, c) -> out.put(item, c.end - tickCount));
        return out;
    }
}
