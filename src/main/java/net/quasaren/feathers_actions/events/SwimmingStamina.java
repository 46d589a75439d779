/*
 * Charges feather stamina for swimming on each server END player tick, in the same scheme as
 * rowing: one point on the first swimming tick, a per-second rate paid in whole points from a
 * fractional accumulator, and points gained while swimming taken back. A failed charge or reaching
 * zero calls stopSwim, which clears the swim flag, sends a sprint-lock message to server players
 * and sets a lock that holds until points reach the configured minimum.
 */
package net.quasaren.feathers_actions.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.quasaren.feathers_actions.net.Net;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public class SwimmingStamina {

    private static final int POINTS_PER_ICON = 2;

    /**
     * Fractional debt; set to -1.0 on a start so the upfront point is credited against the rate.
     */
    private static final Map<UUID, Double> swimAcc               = new HashMap<>();
    private static final Map<UUID, Boolean> wasSwimming          = new HashMap<>();
    private static final Map<UUID, Boolean> swimLocked           = new HashMap<>();
    private static final Map<UUID, Integer> swimLastFeathersPts  = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.player.m_9236_().f_46443_) return;
        Player p = e.player;
        if (p.m_7500_() || p.m_5833_()) return;
        handleSwimming(p);
    }

    /** Minimum points required to allow starting/resuming swimming */
    private static int minPtsToResume() {
        int icons = Math.max(0, Config.swimMinIconsToAllow);
        return icons * POINTS_PER_ICON; // points
    }

    /**
     * setLock is true in every call shown, so each stop also locks.
     */
    private static void stopSwim(Player p, boolean setLock) {
        p.m_6858_(false);

        // Only ServerPlayer instances get the network message; other Player types just have the
        // flag cleared.
        if (p instanceof ServerPlayer sp) {
            Net.sendSprintLock(sp, true, 10);
        }

        swimAcc.remove(p.m_20148_());
        wasSwimming.put(p.m_20148_(), false);
        swimLastFeathersPts.remove(p.m_20148_());
        if (setLock) {
            swimLocked.put(p.m_20148_(), true);
        }
    }

    private static void handleSwimming(Player p) {
        final boolean now       = p.m_6069_();
        final boolean prev      = wasSwimming.getOrDefault(p.m_20148_(), false);
        final boolean locked    = swimLocked.getOrDefault(p.m_20148_(), false);
        final double iconsPerSec= Config.swimIconsPerSecond;
        int current             = FeathersAccess.current(p); // points
        final int minResumePts  = minPtsToResume(); // points threshold from min icons
        // Gate by minimum to start/resume (requires >= minIcons to proceed) & lock is active until enough feathers
        if (locked) {
            // Example: a minimum of 2 icons needs 4 points; at 3 points a swimming player is
            // stopped again every tick, resending the message.
            if (current < minResumePts) {
                if (now) stopSwim(p, true);
                swimLastFeathersPts.put(p.m_20148_(), current);
                return;
            } else {
                swimLocked.put(p.m_20148_(), false);
            }
        }
        // Not swimming now -> reset and clear last tracker
        if (!now) {
            swimAcc.remove(p.m_20148_());
            wasSwimming.put(p.m_20148_(), false);
            swimLastFeathersPts.remove(p.m_20148_());
            return;
        }
        int last = swimLastFeathersPts.getOrDefault(p.m_20148_(), current);
        // Gain is only taken back when a rate is set. Example: last 8 and current 9 consume 1.
        if (iconsPerSec > 0.0 && current > last) {
            int gained = current - last;
            if (!FeathersAccess.consume(p, gained)) {
                stopSwim(p, true);
                swimLastFeathersPts.put(p.m_20148_(), FeathersAccess.current(p));
                return;
            }
            // Refresh current after raw deduction
            current -= gained;
        }
        // Immediate 1 point on start
        if (!prev) {
            // Unlike the rate, the start point is charged even with a rate of zero or less, so
            // each swim then costs just 1 point.
            if (!FeathersAccess.consume(p, 1)) {
                stopSwim(p, true);
                swimLastFeathersPts.put(p.m_20148_(), FeathersAccess.current(p));
                return;
            }
            swimAcc.put(p.m_20148_(), swimAcc.getOrDefault(p.m_20148_(), 0.0) - 1.0);
        }
        /*
         * Continuous spend: iconsPerSec × POINTS_PER_ICON / 20 per tick
         * Accumulate fractional points, spend integer parts when possible
         */
        if (iconsPerSec > 0.0) {
            // Example: 5 icons/s gives 0.5 points per tick; after a start the accumulator reaches
            // 1.0 on tick 4, so those 4 ticks cost 2 points.
            double addPerTickPts = (iconsPerSec * POINTS_PER_ICON) / 20.0;
            double acc = swimAcc.getOrDefault(p.m_20148_(), 0.0) + addPerTickPts;

            int spendPts = (int) Math.floor(acc);
            if (spendPts >= 1) {
                if (!FeathersAccess.consume(p, spendPts)) {
                    stopSwim(p, true);
                    swimLastFeathersPts.put(p.m_20148_(), FeathersAccess.current(p));
                    return;
                }
                acc -= spendPts;
            }
            swimAcc.put(p.m_20148_(), acc);
        }
        // If we just reached zero -> stop and lock
        if (FeathersAccess.current(p) <= 0) {
            // Reaching zero locks even when the last charge succeeded.
            stopSwim(p, true);
            swimLastFeathersPts.put(p.m_20148_(), FeathersAccess.current(p));
            return;
        }
        wasSwimming.put(p.m_20148_(), true);
        // Recording points after all charges means the next tick's gain check sees only what was
        // added since.
        swimLastFeathersPts.put(p.m_20148_(), FeathersAccess.current(p));
    }

    /** Clear per-player state. */
    public static void clearPlayer(UUID id) {
        // Removes all four entries, so the player starts unlocked with no swim history.
        swimAcc.remove(id);
        wasSwimming.remove(id);
        swimLocked.remove(id);
        swimLastFeathersPts.remove(id);
    }
}
