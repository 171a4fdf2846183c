/*
 * Holds the deferred registry for the mod's two projectile entity types and attaches it to the mod
 * event bus. Each builder runs lazily inside its supplier, so the EntityType objects exist only
 * after register(bus) has been called and the registry event has fired.
 */
package cn.lanvovik.gost_economy_mod_1787348268.entity;

import cn.lanvovik.gost_economy_mod_1787348268.GostEconomyMod;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, GostEconomyMod.MOD_ID);

    /**
     * Both entries use the same builder settings (0.25 by 0.25, then 4 and 10) and differ only in
     * factory and id; the string given to m_20712_ matches the registry name.
     */
    public static final RegistryObject<EntityType<TeleportPearlEntity>> TELEPORT_PEARL =
            ENTITY_TYPES.register("teleport_pearl", () -> EntityType.Builder
                    .<TeleportPearlEntity>m_20704_(TeleportPearlEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20716_()
                    .m_20712_("teleport_pearl"));

    public static final RegistryObject<EntityType<IceBallEntity>> ICE_BALL =
            ENTITY_TYPES.register("ice_ball", () -> EntityType.Builder
                    .<IceBallEntity>m_20704_(IceBallEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20716_()
                    .m_20712_("ice_ball"));

    /**
     * Private so the class is used only through its static members.
     */
    private ModEntities() {
    }

    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
    }
}
