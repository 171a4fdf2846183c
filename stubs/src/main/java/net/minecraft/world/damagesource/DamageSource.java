// Stand-in for Minecraft's DamageSource: a kind and the entity responsible.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String kind;
    private final Entity causing;

    public DamageSource(String kind, Entity causing) {
        this.kind = kind;
        this.causing = causing;
    }

    /** getEntity: the entity responsible for the damage */
    public Entity m_7639_() {
        return causing;
    }

    @Override
    public String toString() {
        return kind;
    }
}
