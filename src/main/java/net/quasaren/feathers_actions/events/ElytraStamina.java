/*
 * Charges stamina on each server tick while a player passes the m_21255_ check: one point on the
 * first such tick, then a fractional per-tick rate held in a points accumulator and paid in whole
 * points. Feathers regained in the meantime are taken back. A failed charge or an empty bar calls
 * groundThem and sets a lock. While the lock holds, m_36321_ is called every tick until the bar
 * reaches the configured minimum. All state lives in per-UUID maps, and clearPlayer drops them.
 */
package net.quasaren.feathers_actions.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public class ElytraStamina {

    private static final int POINTS_PER_ICON = 2;

    // State
    private static final Map<UUID, Double> glideAcc = new HashMap<>();
    /**
     * False or absent means the next gliding tick is treated as a start and pays the one-point
     * start cost.
     */
    private static final Map<UUID, Boolean> wasGliding = new HashMap<>();
    /**
     * While true, handleElytra only grounds the player and watches for the resume threshold.
     */
    private static final Map<UUID, Boolean> elytraLocked = new HashMap<>();
    /**
     * Bar value stored at the end of the previous tick, used as the baseline for spotting regained
     * feathers.
     */
    private static final Map<UUID, Integer> lastFeathers = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.player.m_9236_().f_46443_) return;
        Player p = e.player;
        if (p.m_7500_() || p.m_5833_()) return; // gate applies only in Survival
        handleElytra(p);
    }

    /**
     * Example: elytraMinIconsToAllow of 3 needs 6 points; a negative setting becomes 0, so the
     * lock lifts on the next tick.
     */
    private static int minPtsToResume() {
        return Math.max(0, Config.elytraMinIconsToAllow) * POINTS_PER_ICON;
    }

    /**
     * Resets the accumulator and start flag so the next glide pays the start cost again. Every
     * caller then writes lastFeathers again with the bar after the failed charge.
     */
    private static void groundThem(Player p, boolean setLock) {
        UUID id = p.m_20148_();
        glideAcc.remove(id);
        wasGliding.put(id, false);
        lastFeathers.remove(id);
        if (setLock) elytraLocked.put(id, true);
        if (p.m_21255_()) p.m_36321_();
    }

    private static void handleElytra(Player p) {
        final double iconsPerSec = Config.elytraIconsPerSecond;
        UUID id = p.m_20148_();
        // A zero or negative rate turns the mechanic off and also drops any lock, so a locked
        // player is freed at once.
        if (iconsPerSec <= 0.0) {
            // disabled entirely: clear state
            glideAcc.remove(id);
            wasGliding.put(id, false);
            elytraLocked.remove(id);
            lastFeathers.remove(id);
            return;
        }

        int current = FeathersAccess.current(p);
        final int minResume = minPtsToResume();
        boolean locked = elytraLocked.getOrDefault(id, false);

        if (locked) {
            // force-ground while locked; resume at min-to-allow threshold
            if (p.m_21255_()) p.m_36321_();
            // The lock lifts as soon as the threshold is met, but this tick still returns early,
            // so charging resumes on the next tick at the earliest.
            if (current >= minResume) elytraLocked.put(id, false);
            lastFeathers.put(id, current);
            return;
        }

        boolean gliding = p.m_21255_();
        if (!gliding) {
            glideAcc.remove(id);
            wasGliding.put(id, false);
            lastFeathers.remove(id);
            return;
        }

        // feathers regained while gliding are charged back
        int last = lastFeathers.getOrDefault(id, current);
        // Example: baseline 10 and current 12 means 2 points were gained, and both are consumed
        // back, so the bar cannot rise while gliding.
        if (current > last) {
            int gained = current - last;
            if (!FeathersAccess.consume(p, gained)) {
                groundThem(p, true);
                lastFeathers.put(id, FeathersAccess.current(p));
                return;
            }
            current -= gained;
        }

        // +1 point when Floor->Glide occurs
        boolean prevGliding = wasGliding.getOrDefault(id, false);
        // The start point is paid immediately and then credited as -1 to the accumulator, so it
        // counts as the first point of steady cost rather than adding to it.
        if (!prevGliding) {
            if (!FeathersAccess.consume(p, 1)) {
                groundThem(p, true);
                lastFeathers.put(id, FeathersAccess.current(p));
                return;
            }
            // accumulator is in points, so credit this flat 1-point cost
            glideAcc.put(id, glideAcc.getOrDefault(id, 0.0) - 1.0);
        }

        // steady spend: accumulate per tick in points
        final double addPerTickPts = (iconsPerSec * POINTS_PER_ICON) / 20.0;
        // Example: 1 icon per second is 2 points per 20 ticks, or 0.1 per tick; after the -1 start
        // credit the accumulator begins at -0.9 and first reaches a whole point about 20 ticks in.
        double acc = glideAcc.getOrDefault(id, 0.0) + addPerTickPts;

        // quantize the whole points to spend
        int spendPts = (int) Math.floor(acc);
        // Whole points are paid on every tick, and the fraction stays in the accumulator for later
        // ticks.
        if (spendPts >= 1) {
            if (!FeathersAccess.consume(p, spendPts)) {
                groundThem(p, true);
                lastFeathers.put(id, FeathersAccess.current(p));
                return;
            }
            acc -= spendPts;
        }

        // if icons are zero, lock and stop
        if (FeathersAccess.current(p) <= 0) {
            groundThem(p, true);
            lastFeathers.put(id, FeathersAccess.current(p));
            return;
        }

        glideAcc.put(id, acc);
        wasGliding.put(id, true);
        // Storing the bar after this tick's own spends keeps them from throwing off the next
        // tick's regain comparison.
        lastFeathers.put(id, FeathersAccess.current(p));
    }

    /**
     * Forgets every map entry for the UUID, so a returning player starts unlocked and will pay the
     * start cost again.
     */
    public static void clearPlayer(UUID id) {
        glideAcc.remove(id);
        wasGliding.remove(id);
        elytraLocked.remove(id);
        lastFeathers.remove(id);
    }
}
