// Stand-in for Minecraft 1.20.1's Attributes, with a player's base values.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.1);
    /** ATTACK_SPEED */
    public static final Attribute f_22283_ = new Attribute("generic.attack_speed", 4.0);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 1.0);
}
