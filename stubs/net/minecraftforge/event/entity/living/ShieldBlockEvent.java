// Stand-in for Forge 47's ShieldBlockEvent: a shield blocked a hit.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class ShieldBlockEvent extends LivingEvent {
    private final float blocked;

    public ShieldBlockEvent(LivingEntity blocker, float blocked) {
        super(blocker);
        this.blocked = blocked;
    }

    public float getBlockedDamage() { return blocked; }
}
