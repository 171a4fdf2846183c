// Stand-in for Minecraft's MobEffects: the effects the mod gives.
package net.minecraft.world.effect;

public class MobEffects {
    /** MOVEMENT_SPEED */
    public static final MobEffect f_19596_ = new MobEffect("speed");
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    /** BLINDNESS */
    public static final MobEffect f_19610_ = new MobEffect("blindness");
    /** GLOWING */
    public static final MobEffect f_19619_ = new MobEffect("glowing");
    /** LEVITATION */
    public static final MobEffect f_19620_ = new MobEffect("levitation");
    /** DARKNESS */
    public static final MobEffect f_216964_ = new MobEffect("darkness");
}
