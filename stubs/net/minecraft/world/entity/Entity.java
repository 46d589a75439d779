// Stand-in for Minecraft 1.20.1's Entity: the members the mod calls, and setters the host uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Level level;
    private final UUID uuid;
    /** tickCount: ticks this entity has lived; the host adds 1 each tick. */
    public int f_19797_;
    private double y;
    private Vec3 motion = new Vec3(0, 0, 0);
    private boolean sprinting;
    private boolean inWater;
    private boolean spectator;
    private Entity vehicle;
    protected final List<Entity> passengers = new ArrayList<>();

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    public double m_20186_() { return y; }
    public void setY(double y) { this.y = y; }
    public Vec3 m_20184_() { return motion; }
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }

    /** The fast swim is a sprint in water, so ending the sprint ends the swim, as in the game. */
    public boolean m_6069_() { return sprinting && inWater; }
    public void setInWater(boolean inWater) { this.inWater = inWater; }
    public boolean m_5833_() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    public Entity m_20202_() { return vehicle; }
    public LivingEntity m_6688_() { return null; }

    public void startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
    }
}
