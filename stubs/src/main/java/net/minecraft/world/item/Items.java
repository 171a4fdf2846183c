// Stand-in for Minecraft's Items: the vanilla items the mod and the console name.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item(new Item.Properties());
    /** EMERALD */
    public static final Item f_42616_ = vanilla("emerald", new Item(new Item.Properties()));
    /** WRITTEN_BOOK */
    public static final Item f_42615_ = vanilla("written_book", new Item(new Item.Properties().m_41487_(16)));
    /** MAGMA_CREAM */
    public static final Item f_42542_ = vanilla("magma_cream", new Item(new Item.Properties()));
    /**
     * Plain items, so using one throws nothing; Minecraft's snowball and ender pearl items throw
     * their projectile.
     */
    public static final Item SNOWBALL = vanilla("snowball", new Item(new Item.Properties().m_41487_(16)));
    public static final Item ENDER_PEARL = vanilla("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item STONE = vanilla("stone", new Item(new Item.Properties()));

    private static Item vanilla(String name, Item item) {
        net.minecraftforge.registries.ForgeRegistries.ITEMS.put(new net.minecraft.resources.ResourceLocation(name), item);
        return item;
    }
}
