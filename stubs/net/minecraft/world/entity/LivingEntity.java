// Stand-in for Minecraft 1.20.1's LivingEntity: the members the mod calls, and setters the host uses.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolActions;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack useItem = ItemStack.EMPTY;
    private boolean onClimbable;
    private boolean fallFlying;

    public LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
        for (Attribute a : List.of(Attributes.f_22279_, Attributes.f_22283_, Attributes.f_22281_)) {
            attributes.put(a, new AttributeInstance(a));
        }
    }

    public boolean m_6147_() { return onClimbable; }
    public void setOnClimbable(boolean onClimbable) { this.onClimbable = onClimbable; }
    public boolean m_21255_() { return fallFlying; }
    public void setFallFlying(boolean fallFlying) { this.fallFlying = fallFlying; }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    /** As in the game, a weaker effect, or an equal one that ends sooner, leaves the old one. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.effect());
        if (old != null && (effect.amplifier() < old.amplifier()
                || effect.amplifier() == old.amplifier() && effect.duration() <= old.duration())) return false;
        effects.put(effect.effect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }

    public void startUsingItem(ItemStack stack) { useItem = stack; }
    public void m_5810_() { useItem = ItemStack.EMPTY; }
    public ItemStack m_21211_() { return useItem; }
    /**
     * isBlocking: this stub treats any in-use item that can do the shield-block action as blocking
     * at once. The game also requires the item to have been in use for at least 5 ticks.
     */
    public boolean m_21254_() { return useItem.canPerformAction(ToolActions.SHIELD_BLOCK); }
    public ItemStack m_21205_() { return mainHand; }

    /** As the game does on an equipment change: the old item's modifiers go, the new one's count. */
    public void setMainHand(ItemStack stack) {
        mainHand.m_41638_(EquipmentSlot.MAINHAND).forEach((a, m) -> m_21051_(a).m_22120_(m.id()));
        stack.m_41638_(EquipmentSlot.MAINHAND).forEach((a, m) -> m_21051_(a).m_22118_(m));
        mainHand = stack;
    }
}
