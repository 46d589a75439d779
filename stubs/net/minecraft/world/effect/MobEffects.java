// Stand-in for Minecraft 1.20.1's MobEffects.
package net.minecraft.world.effect;

public class MobEffects {
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect();
    /** DIG_SLOWDOWN */
    public static final MobEffect f_19599_ = new MobEffect();
    /** WEAKNESS */
    public static final MobEffect f_19613_ = new MobEffect();
}
