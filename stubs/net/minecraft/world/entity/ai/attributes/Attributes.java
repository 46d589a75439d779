// Stand-in for Minecraft 1.20.1's Attributes, with a player's base values.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute(0.1);
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = new Attribute(4.0);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute(1.0);
}
