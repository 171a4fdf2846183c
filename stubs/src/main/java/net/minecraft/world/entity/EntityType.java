// Stand-in for Minecraft's EntityType: a factory, a category and a registry id.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = vanilla("player", (t, l) -> null, MobCategory.MISC);
    /**
     * The factory always returns null, so create gives null for items, unlike Minecraft, whose
     * item type builds an ItemEntity.
     */
    public static final EntityType<ItemEntity> ITEM = vanilla("item", (t, l) -> null, MobCategory.MISC);
    public static final EntityType<Snowball> SNOWBALL = vanilla("snowball", Snowball::new, MobCategory.MISC);
    public static final EntityType<ThrownEnderpearl> ENDER_PEARL = vanilla("ender_pearl", ThrownEnderpearl::new, MobCategory.MISC);
    public static final EntityType<Mob> ZOMBIE = vanilla("zombie", Mob::new, MobCategory.MONSTER);
    public static final EntityType<Mob> PIG = vanilla("pig", Mob::new, MobCategory.CREATURE);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    /** Set by the registry that holds the type. */
    public ResourceLocation id;

    public EntityType(EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, MobCategory category) {
        EntityType<T> type = new EntityType<>(factory, category);
        ForgeRegistries.ENTITY_TYPES.put(new ResourceLocation(name), type);
        return type;
    }

    /** getCategory */
    public MobCategory m_20674_() {
        return category;
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of(factory, category) */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized(width, height): nothing is sized in the stand-in world */
        public Builder<T> m_20699_(float width, float height) {
            return this;
        }

        /** clientTrackingRange */
        public Builder<T> m_20702_(int range) {
            // The range is ignored in this stub, unlike Minecraft, where it is kept on the built
            // type.
            return this;
        }

        /** updateInterval */
        public Builder<T> m_20717_(int interval) {
            // The interval is ignored in this stub, unlike Minecraft, where it is kept on the
            // built type.
            return this;
        }

        /** a client-side builder flag, without effect on the server */
        public Builder<T> m_20716_() {
            return this;
        }

        /** build(id) */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category);
        }
    }
}
