// Stand-in for Minecraft 1.20.1's BowItem.
package net.minecraft.world.item;

public class BowItem extends Item {
}
