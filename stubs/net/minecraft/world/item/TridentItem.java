// Stand-in for Minecraft 1.20.1's TridentItem.
package net.minecraft.world.item;

public class TridentItem extends Item {
}
