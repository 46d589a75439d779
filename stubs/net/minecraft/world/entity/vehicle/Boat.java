// Stand-in for Minecraft 1.20.1's Boat: paddles and driver.
package net.minecraft.world.entity.vehicle;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    private final boolean[] paddles = new boolean[2];

    public Boat(Level level) {
        super(level, UUID.randomUUID());
    }

    public boolean m_38313_(int side) { return paddles[side]; }

    public void setPaddleState(boolean left, boolean right) {
        paddles[0] = left;
        paddles[1] = right;
    }

    /** The driver is the first passenger, as in the game. */
    @Override
    public LivingEntity m_6688_() {
        return !passengers.isEmpty() && passengers.get(0) instanceof LivingEntity l ? l : null;
    }
}
