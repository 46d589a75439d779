package net.quasaren.feathers_actions.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side stamina gate for ladder/vine climbing: charges a flat point on each climb start plus
 * a steady per-second cost, and throttles upward speed once feathers run out.
 */
@Mod.EventBusSubscriber(modid = "feathers_actions")
public class ClimbingStamina {

    // 1 icon = 2 points
    private static final int POINTS_PER_ICON = 2;

    // Spend interval: deduct accumulated points every 5 ticks (0.25s)
    private static final int SPEND_PERIOD_TICKS = 5;

    // Track upward movement & hysteresis
    // Small Y threshold to avoid jitter when touching a ladder.
    private static final double EPS_DY = 0.002;
    // If a player starts ascending, keep the "active" state for a few ticks.
    // This prevents thrash when crossing platforms or faint wall contacts.
    private static final int STICK_TICKS = 6;

    // State
    private static final Map<UUID, Double> climbAcc = new HashMap<>();
    /**
     * Counts ticks modulo SPEND_PERIOD_TICKS, so whole points are deducted on one tick in five.
     */
    private static final Map<UUID, Integer> tickStep = new HashMap<>();
    /**
     * Feathers seen at the end of the previous handled tick; a rise against it is charged back.
     */
    private static final Map<UUID, Integer> lastFeathers = new HashMap<>();

    // movement tracking & sticky state
    private static final Map<UUID, Double> lastY = new HashMap<>();
    /**
     * Holds the tick up to which climbing still counts as active after the last detected ascent,
     * so brief pauses don't restart the climb and re-charge the start point.
     */
    private static final Map<UUID, Integer> activeUntil = new HashMap<>(); // tick count; ascending stickiness
    /**
     * False (or absent) means the next active tick is a climb start and pays the flat point.
     */
    private static final Map<UUID, Boolean> wasActive = new HashMap<>(); // whether the climb start cost has been paid

    // Fatigue state: when true, climbing is throttled until icons >= climb min
    private static final Map<UUID, Boolean> climbLocked = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Runs once per tick after movement has been applied, and only on the logical server, so
        // costs are never charged twice.
        if (e.phase != TickEvent.Phase.END || e.player.m_9236_().f_46443_) return;
        Player p = e.player;
        if (p.m_7500_() || p.m_5833_()) return; // only gate in Survival
        handleClimb(p);
    }

    /**
     * Converts the configured icon threshold to points; negative config values clamp to 0, e.g. 3
     * icons -> 6 points.
     */
    private static int minPtsToResume() {
        return Math.max(0, Config.climbMinIconsToAllow) * POINTS_PER_ICON;
    }

    /**
     * While locked from climbing due to low stamina, keep players mostly grounded
     * by scaling upward velocity on the server each tick.
     * 0.0 = fully prevent rising, 1.0 = no throttle.
     */
    private static void throttleClimb(Player p) {
        Vec3 v = p.m_20184_();
        if (v.f_82480_ > 0.0) {
            // Clamped to [0, 1] so a bad config value can neither reverse nor amplify the climb.
            double factor = Math.max(0.0, Math.min(1.0, Config.climbLockedSpeedFactor));
            p.m_20334_(v.f_82479_, v.f_82480_ * factor, v.f_82481_);
        }
    }

    /**
     * Drops the accumulator and the feathers baseline, so debt is not carried into the next climb,
     * and marks the next climb as a fresh start.
     */
    private static void enterFatigueLock(Player p, boolean setLock) {
        climbAcc.remove(p.m_20148_());
        wasActive.put(p.m_20148_(), false);
        lastFeathers.remove(p.m_20148_());
        if (setLock) climbLocked.put(p.m_20148_(), true);
        throttleClimb(p);
    }

    /**
     * With full=false the fatigue lock and lastY are kept, so the lock survives stepping off a
     * ladder and the next dy is still measured from a known height.
     */
    private static void clear(Player p, boolean full) {
        // used when ascending stops or not on ladder
        climbAcc.remove(p.m_20148_());
        wasActive.put(p.m_20148_(), false);
        lastFeathers.remove(p.m_20148_());
        tickStep.remove(p.m_20148_());
        activeUntil.remove(p.m_20148_());
        if (full) {
            climbLocked.remove(p.m_20148_());
            lastY.remove(p.m_20148_());
        }
    }

    private static void handleClimb(Player p) {
        final double iconsPerSec = Config.climbIconsPerSecond;
        // A zero or negative rate disables the feature and also releases any existing lock.
        if (iconsPerSec <= 0.0) {
            clear(p, true);
            return;
        }

        final UUID id = p.m_20148_();
        final int now = p.f_19797_;

        // only counts while on a ladder/vine
        boolean onClimb = p.m_6147_();

        // moving upward
        double prevY = lastY.getOrDefault(id, p.m_20186_());
        // On the first tick lastY is absent, so dy is 0 and no ascent is detected.
        double dy = p.m_20186_() - prevY;
        boolean ascendNow = onClimb && (dy > EPS_DY);

        // sticky active window
        int sticky = activeUntil.getOrDefault(id, 0);
        if (ascendNow) {
            sticky = now + STICK_TICKS;
            activeUntil.put(id, sticky);
        }
        // A player still touching the ladder stays active until the sticky tick passes; leaving
        // the ladder ends it at once.
        boolean active = onClimb && (ascendNow || now <= sticky);

        // current points
        int current = FeathersAccess.current(p);

        // if locked from climbing due to low stamina, keep players mostly grounded until icons >= climb min
        final int minResume = minPtsToResume();
        boolean locked = climbLocked.getOrDefault(id, false);

        // The lock is released only once feathers reach the minimum, not when they are merely
        // above zero.
        if (locked) {
            if (current < minResume) {
                // still fatigued; reduce upward velocity every tick when climbing
                if (active) {
                    throttleClimb(p);
                }
                // prevent any immediate re-spend loop
                lastFeathers.put(id, current);
                lastY.put(id, p.m_20186_());
                return;
            } else {
                // threshold reached; clear lock and fall through to resume normal logic
                climbLocked.put(id, false);
            }
        }

        // when not actively climbing, clear transient state but keep lastY fresh
        if (!active) {
            clear(p, false);
            lastY.put(id, p.m_20186_());
            return;
        }

        // feathers regained while climbing are charged back
        final int last = lastFeathers.getOrDefault(id, current);
        // Cancels any feathers regenerated since last tick, so stamina cannot refill while
        // climbing.
        if (current > last) {
            int gained = current - last;
            if (!FeathersAccess.consume(p, gained)) {
                enterFatigueLock(p, true);
                lastFeathers.put(id, FeathersAccess.current(p));
                lastY.put(id, p.m_20186_());
                return;
            }
            current -= gained;
        }

        // +1 immediate point on Floor->Climb (pay on the tick we detect ascent start)
        boolean prevActive = wasActive.getOrDefault(id, false);
        if (!prevActive) {
            if (!FeathersAccess.consume(p, 1)) {
                enterFatigueLock(p, true);
                lastFeathers.put(id, FeathersAccess.current(p));
                lastY.put(id, p.m_20186_());
                return;
            }
            // accumulator is in points; credit this flat 1-point cost
            climbAcc.put(id, climbAcc.getOrDefault(id, 0.0) - 1.0);
        }

        // accumulate steady per-tick cost while active
        final double addPerTickPts = (iconsPerSec * POINTS_PER_ICON) / 20.0;
        // E.g. 1.0 icon/s gives 2 points / 20 ticks = 0.1 points per tick, 0.5 per 5-tick spend
        // window.
        double acc = climbAcc.getOrDefault(id, 0.0) + addPerTickPts;

        // spend every SPEND_PERIOD_TICKS (quantize costs into whole points)
        int step = (tickStep.getOrDefault(id, 0) + 1) % SPEND_PERIOD_TICKS;
        if (step == 0) {
            // Only whole points are spent; the fraction stays in acc for later windows.
            int spendPts = (int) Math.floor(acc);
            if (spendPts >= 1) {
                if (!FeathersAccess.consume(p, spendPts)) {
                    enterFatigueLock(p, true);
                    lastFeathers.put(id, FeathersAccess.current(p));
                    lastY.put(id, p.m_20186_());
                    tickStep.put(id, step);
                    return;
                }
                acc -= spendPts;
            }
            // If we dropped to zero exactly, treat as fatigued this tick.
            if (FeathersAccess.current(p) <= 0) {
                enterFatigueLock(p, true);
                lastFeathers.put(id, FeathersAccess.current(p));
                lastY.put(id, p.m_20186_());
                tickStep.put(id, step);
                return;
            }
        }

        climbAcc.put(id, acc);
        wasActive.put(id, true);
        lastFeathers.put(id, FeathersAccess.current(p));
        lastY.put(id, p.m_20186_());
        tickStep.put(id, step);
    }

    public static void clearPlayer(UUID id) {
        climbAcc.remove(id);
        tickStep.remove(id);
        lastFeathers.remove(id);
        lastY.remove(id);
        activeUntil.remove(id);
        wasActive.remove(id);
        climbLocked.remove(id);
    }
}
