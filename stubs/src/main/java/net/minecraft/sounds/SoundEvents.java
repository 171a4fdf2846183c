// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, named by their field; only their identity matters.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    public static final SoundEvent f_11736_ = new SoundEvent("f_11736_");
    public static final SoundEvent f_11852_ = new SoundEvent("f_11852_");
    public static final SoundEvent f_11857_ = new SoundEvent("f_11857_");
    public static final SoundEvent f_11880_ = new SoundEvent("f_11880_");
    public static final SoundEvent f_11893_ = new SoundEvent("f_11893_");
    public static final SoundEvent f_11894_ = new SoundEvent("f_11894_");
    public static final SoundEvent f_12019_ = new SoundEvent("f_12019_");
    public static final SoundEvent f_12049_ = new SoundEvent("f_12049_");
    public static final SoundEvent f_12054_ = new SoundEvent("f_12054_");
    public static final SoundEvent f_12275_ = new SoundEvent("f_12275_");
    public static final SoundEvent f_12277_ = new SoundEvent("f_12277_");
    public static final SoundEvent f_12317_ = new SoundEvent("f_12317_");
    public static final SoundEvent f_12321_ = new SoundEvent("f_12321_");
    public static final SoundEvent f_12392_ = new SoundEvent("f_12392_");
    public static final SoundEvent f_12473_ = new SoundEvent("f_12473_");
    public static final SoundEvent f_12496_ = new SoundEvent("f_12496_");
    public static final SoundEvent f_12499_ = new SoundEvent("f_12499_");
    public static final SoundEvent f_12501_ = new SoundEvent("f_12501_");
    public static final SoundEvent f_12513_ = new SoundEvent("f_12513_");
    public static final SoundEvent f_12556_ = new SoundEvent("f_12556_");
    public static final SoundEvent f_12557_ = new SoundEvent("f_12557_");
    public static final SoundEvent f_12558_ = new SoundEvent("f_12558_");
    public static final SoundEvent f_12563_ = new SoundEvent("f_12563_");
    public static final SoundEvent f_215762_ = new SoundEvent("f_215762_");
    public static final Holder<SoundEvent> f_12215_ = new Holder<>(new SoundEvent("f_12215_"));
    public static final Holder<SoundEvent> f_12216_ = new Holder<>(new SoundEvent("f_12216_"));
}
