// Stand-in for Minecraft's player Inventory: 36 slots (0-8 the hotbar) and the selected slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    /** selected */
    public int f_35977_;

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    /** getContainerSize */
    public int m_6643_() {
        // Gives 36, the main slots alone; Minecraft's player inventory counts armour and offhand
        // too, giving 41.
        return items.length;
    }

    /** getItem(slot) */
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    /** setItem(slot, stack) */
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack == null ? ItemStack.f_41583_ : stack;
    }

    public ItemStack getSelected() {
        return m_8020_(f_35977_);
    }

    /** add(stack): merges into stacks of the same item, then empty slots; false when it did not all fit. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            ItemStack s = items[i];
            // Only tagless stacks merge here; Minecraft also merges stacks whose tags are equal.
            if (s.m_150930_(item) && s.getTag() == null && stack.getTag() == null) {
                int move = Math.min(stack.m_41613_(), item.getMaxStackSize() - s.m_41613_());
                if (move > 0) {
                    s.setCount(s.m_41613_() + move);
                    stack.m_41774_(move);
                }
            }
        }
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                int move = Math.min(stack.m_41613_(), item.getMaxStackSize());
                ItemStack put = stack.m_41777_();
                put.setCount(move);
                items[i] = put;
                stack.m_41774_(move);
            }
        }
        return stack.m_41619_();
    }

    /** findSlotMatchingItem: -1 if none */
    public int m_36030_(ItemStack stack) {
        for (int i = 0; i < items.length; i++) {
            if (!items[i].m_41619_() && items[i].m_41720_() == stack.m_41720_()) return i;
        }
        return -1;
    }
}
