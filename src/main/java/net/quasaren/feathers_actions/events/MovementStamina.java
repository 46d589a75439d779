/*
 * Charges feathers for sprinting on the server, once per player at the end of each tick.
 * handleSprinting compares the feather count with the count saved at the previous tick and takes
 * back any gain. It charges one point when a sprint starts, then spends the configured rate
 * through a fractional accumulator. When a charge fails or the count reaches zero, stopSprint ends
 * the sprint, adds the -0.31 attribute modifier and sets a lock that holds until feathers reach
 * the resume threshold. All state lives in four static maps keyed by player UUID, which
 * clearPlayer empties on logout.
 */
package net.quasaren.feathers_actions.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.quasaren.feathers_actions.net.Net;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public class MovementStamina {
    private static final int POINTS_PER_ICON = 2;

    private static final UUID NO_SPRINT_UUID =
            UUID.fromString("8d4b2a9e-9b2e-4e5f-bc1e-1f4f6b1d8a0c");

    /**
     * Fractional points owed for the current sprint; it goes negative at the start to credit the
     * upfront point.
     */
    private static final Map<UUID, Double> sprintAcc = new HashMap<>();
    /**
     * Sprint state at the end of the previous tick, used to detect the first tick of a sprint.
     */
    private static final Map<UUID, Boolean> wasSprinting = new HashMap<>();
    /**
     * Set by stopSprint with setLock; while true, sprinting is stopped until feathers reach
     * minPtsToResume.
     */
    private static final Map<UUID, Boolean> sprintLocked   = new HashMap<>();
    /**
     * Feather count saved after the previous handled tick, the baseline for taking back
     * regenerated points.
     */
    private static final Map<UUID, Integer> lastFeathersPts = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (e.player.m_9236_().f_46443_) return;

        Player p = e.player;
        if (p.m_7500_() || p.m_5833_()) return;

        handleSprinting(p);
    }

    /**
     * Negative config values clamp to zero, so the lock then lifts on the next tick; 3 icons gives
     * 6 points.
     */
    private static int minPtsToResume() {
        return Math.max(0, Config.sprintMinIconsToAllow) * POINTS_PER_ICON;
    }

    private static void stopSprint(Player p, boolean setLock) {
        p.m_6858_(false);
        applyNoSprintSpeed(p);
        if (p instanceof ServerPlayer sp) {
            Net.sendSprintLock(sp, true, 10);
        }
        sprintAcc.remove(p.m_20148_());
        wasSprinting.put(p.m_20148_(), false);
        lastFeathersPts.remove(p.m_20148_());
        if (setLock) sprintLocked.put(p.m_20148_(), true);
    }

    private static void handleSprinting(Player p) {

        double iconsPerSec = Config.sprintFeathersPerSecond;
        // A rate of zero or less turns the feature off, so the lock, the modifier and all saved
        // state are dropped each tick.
        if (iconsPerSec <= 0.0) {
            removeNoSprintSpeed(p);
            sprintAcc.remove(p.m_20148_());
            wasSprinting.put(p.m_20148_(), false);
            sprintLocked.remove(p.m_20148_());
            lastFeathersPts.remove(p.m_20148_());
            return;
        }

        int current = FeathersAccess.current(p);
        int minResume = minPtsToResume();

        boolean now = p.m_20142_();
        boolean prev = wasSprinting.getOrDefault(p.m_20148_(), false);
        boolean locked = sprintLocked.getOrDefault(p.m_20148_(), false);

        if (locked) {
            // The baseline is kept current while locked, so feathers regained during the lock are
            // not later taken back as sprint regeneration.
            if (current < minResume) {
                if (now) stopSprint(p, true);
                lastFeathersPts.put(p.m_20148_(), current);
                return;
            }
            sprintLocked.put(p.m_20148_(), false);
            removeNoSprintSpeed(p);
        }

        if (!now) {
            sprintAcc.remove(p.m_20148_());
            wasSprinting.put(p.m_20148_(), false);
            removeNoSprintSpeed(p);
            lastFeathersPts.remove(p.m_20148_());
            return;
        }

        // Feathers regenerated while sprinting are taken back
        int last = lastFeathersPts.getOrDefault(p.m_20148_(), current);
        if (iconsPerSec > 0.0 && current > last) {
            int gained = current - last;
            if (!FeathersAccess.consume(p, gained)) {
                stopSprint(p, true);
                lastFeathersPts.put(p.m_20148_(), FeathersAccess.current(p));
                return;
            }
            current -= gained;
        }

        // First sprinting tick: one point is charged up front and the accumulator is set to -1.0,
        // so that point counts against the per-tick cost that follows.
        if (!prev) {
            if (!FeathersAccess.consume(p, 1)) {
                stopSprint(p, true);
                lastFeathersPts.put(p.m_20148_(), FeathersAccess.current(p));
                return;
            }
            sprintAcc.put(p.m_20148_(), sprintAcc.getOrDefault(p.m_20148_(), 0.0) - 1.0);
        }

        // Example: 1 icon per second gives 1 * 2 / 20 = 0.1 points per tick; starting from -1.0,
        // the next whole point is spent about 20 ticks after the start.
        double addPerTickPts = (iconsPerSec * POINTS_PER_ICON) / 20.0;
        double acc = sprintAcc.getOrDefault(p.m_20148_(), 0.0) + addPerTickPts;

        int spendPts = (int) Math.floor(acc);
        if (spendPts >= 1) {
            if (!FeathersAccess.consume(p, spendPts)) {
                stopSprint(p, true);
                lastFeathersPts.put(p.m_20148_(), FeathersAccess.current(p));
                return;
            }
            acc -= spendPts;
        }

        // Even after a successful charge, reaching zero feathers ends and locks the sprint.
        if (FeathersAccess.current(p) <= 0) {
            stopSprint(p, true);
            lastFeathersPts.put(p.m_20148_(), FeathersAccess.current(p));
            return;
        }

        sprintAcc.put(p.m_20148_(), acc);
        wasSprinting.put(p.m_20148_(), true);
        removeNoSprintSpeed(p);
        lastFeathersPts.put(p.m_20148_(), FeathersAccess.current(p));
    }

    private static void applyNoSprintSpeed(Player p) {
        AttributeInstance inst = p.m_21051_(Attributes.f_22279_);
        if (inst == null) return;
        AttributeModifier mod = new AttributeModifier(
                NO_SPRINT_UUID,
                "feathers_no_sprint",
                -0.31,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        );
        // Adds the modifier only when none with NO_SPRINT_UUID is present, so repeated calls do
        // not stack; MULTIPLY_TOTAL with -0.31 scales the value by 0.69.
        if (inst.m_22111_(NO_SPRINT_UUID) == null) inst.m_22118_(mod);
    }

    private static void removeNoSprintSpeed(Player p) {
        AttributeInstance inst = p.m_21051_(Attributes.f_22279_);
        if (inst == null) return;
        if (inst.m_22111_(NO_SPRINT_UUID) != null) {
            inst.m_22120_(NO_SPRINT_UUID);
        }
    }

    /**
     * Called from PlayerCleanup on logout so the static maps drop the player's entries.
     */
    public static void clearPlayer(UUID id) {
        sprintAcc.remove(id);
        wasSprinting.remove(id);
        sprintLocked.remove(id);
        lastFeathersPts.remove(id);
    }
}
