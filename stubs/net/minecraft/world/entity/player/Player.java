// Stand-in for Minecraft 1.20.1's Player: the members the mod calls, and setters the host uses.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final FoodData food = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean creative;

    public Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    /**
     * A plain flag the host sets; the game derives creative from the game mode.
     */
    public boolean m_7500_() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }
    public void m_36321_() { setFallFlying(false); }
    public FoodData m_36324_() { return food; }
    public ItemCooldowns m_36335_() { return cooldowns; }
}
