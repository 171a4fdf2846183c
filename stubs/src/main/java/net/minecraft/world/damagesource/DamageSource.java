// Stand-in for Minecraft's DamageSource: a kind, the direct entity and the one responsible.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String kind;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(String kind, Entity direct, Entity causing) {
        this.kind = kind;
        this.direct = direct;
        this.causing = causing;
    }

    /** getEntity: the entity responsible for the damage */
    public Entity m_7639_() {
        return causing;
    }

    public Entity getDirectEntity() {
        return direct;
    }

    @Override
    public String toString() {
        return kind;
    }
}
