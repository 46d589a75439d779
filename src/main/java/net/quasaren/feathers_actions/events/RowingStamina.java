/*
 * Charges feather stamina while a player rows a boat, once per server player tick: one point when
 * rowing starts, then a configured icons-per-second rate paid in whole points from a fractional
 * accumulator, with points gained mid-row taken back. Five static UUID-keyed maps hold per-player
 * state. A failed charge or reaching zero locks the player, and until points reach the resume
 * threshold a boat they control is held to its current horizontal speed or less.
 */
package net.quasaren.feathers_actions.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * BOAT / ROWING LOGIC
 *  - Boat has "POINTS_PER_ICON = 2" points → half-icon granularity
 *  - Ticking: 20 ticks/sec (20 server ticks = 1 second)
 *  - On start of rowing: 1 point immediately, spend (icons/sec × POINTS_PER_ICON/20 per tick)
 *  - If feathers run out: boat locks, player tries to move → VELOCITY CLAMP (no acceleration)
 *  - Can resume only when current points >= minPtsToResume()
 */
@Mod.EventBusSubscriber(modid = "feathers_actions")
public class RowingStamina {

    /**
     * Two points per icon, so 1.5 icons per second in the config is 3 points per second.
     */
    private static final int POINTS_PER_ICON = 2;

    /**
     * Unpaid fractional points; set to -1.0 on a start so the upfront point counts toward the
     * rate.
     */
    private static final Map<UUID, Double>  boatAcc       = new HashMap<>();
    private static final Map<UUID, Boolean> wasRowing     = new HashMap<>();
    private static final Map<UUID, Boolean> boatLocked    = new HashMap<>();
    // Track last seen feather points to charge instant spend deltas (e.g., raw eating)
    private static final Map<UUID, Integer> lastFeathers  = new HashMap<>();
    /**
     * Horizontal speed limit while locked; clampWhileLocked resets it to the boat's speed whenever
     * that speed is not above it by more than 1e-4.
     */
    private static final Map<UUID, Double>  speedCap      = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.player.m_9236_().f_46443_) return;
        Player p = e.player;
        if (p.m_7500_() || p.m_5833_()) return;
        handleRowing(p);
    }

    /** Minimum points required to allow/resume rowing */
    private static int minPtsToResume() {
        // A negative config value counts as zero, so a lock lifts on the next tick; 3 icons gives
        // 6 points.
        int icons = Math.max(0, Config.boatMinIconsToAllow);
        return icons * POINTS_PER_ICON;
    }

    private static double horizontalSpeed(Boat boat) {
        Vec3 v = boat.m_20184_();
        return Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
    }

    private static void lockAcceleration(Player p, Boat boat) {
        boatAcc.remove(p.m_20148_());
        wasRowing.put(p.m_20148_(), false);
        lastFeathers.remove(p.m_20148_());
        boatLocked.put(p.m_20148_(), true);
        if (boat != null) {
            speedCap.put(p.m_20148_(), horizontalSpeed(boat));
        }
    }

    private static void clampWhileLocked(Player p, Boat boat) {
        UUID id = p.m_20148_();
        double cur = horizontalSpeed(boat);
        Double cap = speedCap.get(id);
        if (cap == null) {
            speedCap.put(id, cur);
            return;
        }
        // The 1e-4 margin ignores rounding noise. Example: cap 0.30 and speed 0.40 give scale
        // 0.75, cutting x and z to the cap while y stays.
        if (cur > cap + 1e-4) {
            Vec3 v = boat.m_20184_();
            // cur exceeds cap here, so it is positive; a cap of zero or below halts horizontal
            // motion.
            double scale = (cap <= 0.0) ? 0.0 : (cap / cur);
            boat.m_20334_(v.f_82479_ * scale, v.f_82480_, v.f_82481_ * scale);
        } else {
            // A slower boat lowers the cap, so speed lost while locked stays lost, apart from the
            // 1e-4 margin.
            speedCap.put(id, cur);
        }
    }

    private static void handleRowing(Player p) {
        double iconsPerSec = Config.boatIconsPerSecond;
        // A rate of zero or less turns charging off and wipes all five entries, lock included.
        boolean disabled = iconsPerSec <= 0.0;
        Boat boat = p.m_20202_() instanceof Boat b ? b : null;
        if (disabled) {
            boatAcc.remove(p.m_20148_());
            wasRowing.put(p.m_20148_(), false);
            boatLocked.remove(p.m_20148_());
            lastFeathers.remove(p.m_20148_());
            speedCap.remove(p.m_20148_());
            return;
        }
        boolean controlling = boat != null && boat.m_6688_() == p;
        boolean now = controlling && isRowingNow(boat);
        int currentPts = FeathersAccess.current(p);
        int minResumePts = minPtsToResume();
        boolean prev = wasRowing.getOrDefault(p.m_20148_(), false);
        boolean locked = boatLocked.getOrDefault(p.m_20148_(), false);
        if (locked) {
            if (currentPts < minResumePts) {
                if (controlling) clampWhileLocked(p, boat);
                // Tracking points while locked means that after unlocking only the change since
                // the previous tick is taken back.
                lastFeathers.put(p.m_20148_(), currentPts);
                return;
            } else {
                boatLocked.put(p.m_20148_(), false);
                speedCap.remove(p.m_20148_());
            }
        }
        if (!now) {
            boatAcc.remove(p.m_20148_());
            wasRowing.put(p.m_20148_(), false);
            lastFeathers.remove(p.m_20148_());
            return;
        }
        // On the first rowing tick the tracker defaults to current, so nothing is taken. Example:
        // last 10 and current 12 consume 2.
        int last = lastFeathers.getOrDefault(p.m_20148_(), currentPts);
        if (currentPts > last) {
            int gained = currentPts - last;
            if (!FeathersAccess.consume(p, gained)) {
                lockAcceleration(p, boat);
                lastFeathers.put(p.m_20148_(), FeathersAccess.current(p));
                return;
            }
            currentPts -= gained;
        }
        if (!prev) {
            if (!FeathersAccess.consume(p, 1)) {
                lockAcceleration(p, boat);
                lastFeathers.put(p.m_20148_(), FeathersAccess.current(p));
                return;
            }
            // With 2.5 icons/s (0.25 points per tick) the accumulator goes -0.75, -0.5, and so on,
            // and first pays on tick 8, so those 8 ticks cost 2 points.
            boatAcc.put(p.m_20148_(), boatAcc.getOrDefault(p.m_20148_(), 0.0) - 1.0);
        }
        double addPerTickPts = (iconsPerSec * POINTS_PER_ICON) / 20.0;
        double acc = boatAcc.getOrDefault(p.m_20148_(), 0.0) + addPerTickPts;
        // A negative accumulator after a start floors below 1 and pays nothing.
        int spendPts = (int) Math.floor(acc);
        if (spendPts >= 1) {
            if (!FeathersAccess.consume(p, spendPts)) {
                lockAcceleration(p, boat);
                lastFeathers.put(p.m_20148_(), FeathersAccess.current(p));
                return;
            }
            acc -= spendPts;
        }
        if (FeathersAccess.current(p) <= 0) {
            lockAcceleration(p, boat);
            lastFeathers.put(p.m_20148_(), FeathersAccess.current(p));
            return;
        }
        boatAcc.put(p.m_20148_(), acc);
        wasRowing.put(p.m_20148_(), true);
        // Recording points after all charges makes the next gain check measure only what was added
        // since.
        lastFeathers.put(p.m_20148_(), FeathersAccess.current(p));
    }

    private static boolean isRowingNow(Boat boat) {
        if (boat == null) return false;
        return boat.m_38313_(0) || boat.m_38313_(1);
    }

    /**
     * Drops every entry for the id, leaving the player unlocked and not rowing.
     */
    public static void clearPlayer(UUID id) {
        boatAcc.remove(id);
        wasRowing.remove(id);
        boatLocked.remove(id);
        lastFeathers.remove(id);
        speedCap.remove(id);
    }
}
