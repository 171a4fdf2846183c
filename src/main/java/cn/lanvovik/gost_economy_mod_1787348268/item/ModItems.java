/*
 * Registers every custom item of the mod through one Forge DeferredRegister tied to the mod id.
 * Each public field is a RegistryObject handle made by ITEMS.register from a string id and a
 * supplier lambda. The suppliers build the item instances when Forge fires the item registry
 * event, not when this class loads. All twelve entries pass 1 to m_41487_; eleven add a Rarity,
 * while stinky_steak attaches FoodProperties instead. Nothing is registered until register is
 * called with the mod event bus, so that call must happen during mod setup.
 */
package cn.lanvovik.gost_economy_mod_1787348268.item;

import cn.lanvovik.gost_economy_mod_1787348268.GostEconomyMod;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 所有自定义物品的注册表。
 */
public final class ModItems {

    private ModItems() {}

    /**
     * Every static field below adds its supplier to ITEMS during class initialization, so a new
     * item has to be declared here as a static field before register runs.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, GostEconomyMod.MOD_ID);

    /**
     * The string is the registry id under the mod namespace. Renaming it changes the item's id, so
     * stacks saved under the old id no longer match this item.
     */
    public static final RegistryObject<Item> TELEPORT_PEARL =
            ITEMS.register("teleport_pearl", () ->
                    new TeleportPearlItem(new Item.Properties()
                            .m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    /**
     * This is the only entry without a Rarity: the FoodProperties builder takes 4 and 0.1F, then
     * three no-argument calls, and m_38767_ ends the chain before the result goes to m_41489_.
     */
    public static final RegistryObject<Item> STINKY_STEAK =
            ITEMS.register("stinky_steak", () ->
                    new StinkySteakItem(new Item.Properties()
                            .m_41487_(1)
                            .m_41489_(new FoodProperties.Builder()
                                    .m_38760_(4).m_38758_(0.1F)
                                    .m_38757_().m_38765_()
                                    .m_38767_())));

    public static final RegistryObject<Item> REAPER =
            ITEMS.register("reaper", () ->
                    new ReaperItem(new Item.Properties()
                            .m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> HOLY_REDEMPTION =
            ITEMS.register("holy_redemption", () ->
                    new HolyRedemptionItem(new Item.Properties()
                            .m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SECOND_CHANCE =
            ITEMS.register("second_chance", () ->
                    new SecondChanceItem(new Item.Properties()
                            .m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> ICE_BALL =
            ITEMS.register("ice_ball", () ->
                    new IceBallItem(new Item.Properties()
                            .m_41487_(1).m_41497_(Rarity.COMMON)));

    public static final RegistryObject<Item> SOUL_CONTROL =
            ITEMS.register("soul_control", () ->
                    new SoulControlItem(new Item.Properties()
                            .m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> SOUL_DETECTOR =
            ITEMS.register("soul_detector", () ->
                    new SoulDetectorItem(new Item.Properties()
                            .m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> ADRENALINE =
            ITEMS.register("adrenaline", () ->
                    new AdrenalineItem(new Item.Properties()
                            .m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> RAGE_POTION =
            ITEMS.register("rage_potion", () ->
                    new RagePotionItem(new Item.Properties()
                            .m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> DASH_SPEAR =
            ITEMS.register("dash_spear", () ->
                    new DashSpearItem(new Item.Properties()
                            .m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> LEVITATION_POTION =
            ITEMS.register("levitation_potion", () ->
                    new LevitationPotionItem(new Item.Properties()
                            .m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    /**
     * Hands ITEMS to the given bus so that the stored suppliers run during registration. Until
     * that has happened, the RegistryObject fields above hold no item to get.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
