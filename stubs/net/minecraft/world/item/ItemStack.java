// Stand-in for Minecraft 1.20.1's ItemStack.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.common.ToolAction;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item m_41720_() { return item; }
    /**
     * Only a null item is empty; the game also counts air or a count below one.
     */
    public boolean m_41619_() { return item == null; }

    public boolean canPerformAction(ToolAction action) {
        return item != null && item.canPerformAction(this, action);
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return item == null ? ImmutableMultimap.of() : item.getDefaultAttributeModifiers(slot);
    }
}
