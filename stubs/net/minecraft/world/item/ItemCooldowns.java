// Stand-in for Minecraft 1.20.1's ItemCooldowns.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    /**
     * Cooldowns stored here never run out; the game's count down each tick.
     */
    public void m_41524_(Item item, int ticks) { cooldowns.put(item, ticks); }
    public int cooldownTicks(Item item) { return cooldowns.getOrDefault(item, 0); }
}
