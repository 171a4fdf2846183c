// Stand-in for Minecraft's Attributes: the ones the mod reads and changes.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute("max_health", 20.0D);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute("movement_speed", 0.1D);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("attack_damage", 1.0D);
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = new Attribute("attack_speed", 4.0D);
}
