package net.quasaren.feathers_actions.feathers;

import com.elenai.feathers.api.FeathersHelper;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Server-side wrapper around the Feathers API; every call swallows failures and returns a
 * fallback, so callers never see an exception from the other mod.
 */
public final class FeathersAccess {
    private FeathersAccess() {}

    // --- Exhaustion pulses ------------------------------------------------------------

    /** Tick count at which each player's last exhaustion pulse was recorded. */
    private static final Map<UUID, Integer> EXHAUST_PULSE = new ConcurrentHashMap<>();

    private static void markExhaustionPulse(Player p) {
        EXHAUST_PULSE.put(p.m_20148_(), p.f_19797_);
    }

    /**
     * If an exhaustion pulse happened within the last {@code windowTicks} ticks,
     * clear the pulse and return true; otherwise return false.
     */
    public static boolean takeAndClearExhaustionPulse(Player p, int windowTicks) {
        Integer t = EXHAUST_PULSE.get(p.m_20148_());
        if (t == null) return false;
        // Uses the player's own tick counter, so a window of 0 matches only a pulse recorded on
        // the same tick; an unclaimed pulse is kept until taken or cleared.
        if (p.f_19797_ - t <= windowTicks) {
            EXHAUST_PULSE.remove(p.m_20148_());
            return true;
        }
        return false;
    }

    // --- Generic read/modify API (Player / ServerPlayer helpers) ----------------------

    public static boolean isAvailable() { return true; }

    public static int current(Player p) {
        // Client-side players always read as 0, since the Feathers helper is only called with a
        // server player.
        if (!(p instanceof ServerPlayer sp)) return 0;
        return current(sp);
    }
    public static int current(ServerPlayer sp) {
        try { return FeathersHelper.getFeathers(sp); } catch (Throwable t) { return 0; }
    }

    public static int max(Player p) {
        if (!(p instanceof ServerPlayer sp)) return 0;
        return max(sp);
    }
    public static int max(ServerPlayer sp) {
        // Falls back to 20 on failure while current falls back to 0, so a failure reads as an
        // empty bar.
        try { return FeathersHelper.getMaxFeathers(sp); } catch (Throwable t) { return 20; }
    }

    public static boolean consume(Player p, int points) {
        if (!(p instanceof ServerPlayer sp)) return false;
        return consume(sp, points);
    }

    private static volatile boolean directSpendAvailable = true;   // flips false if API missing
    private static volatile Method spendMethod;                    // cached reflective handle

    /** Try to consume points (server side). Returns false if not enough Feathers. */
    public static boolean consume(ServerPlayer sp, int points) {
        // Zero or negative costs succeed without touching the bar or recording a pulse.
        if (points <= 0) return true;

        boolean ok = trySpendDirect(sp, points);
        // The reflective path runs only once the direct call has hit a linkage error; an ordinary
        // refusal (not enough Feathers) is not retried.
        if (!ok && !directSpendAvailable) {
            ok = trySpendReflect(sp, points);
        }
        if (!ok) {
            // Not enough Feathers or any failure: mark an exhaustion pulse
            markExhaustionPulse(sp);
            return false;
        }

        // If we just emptied the bar, also pulse exhaustion
        if (current(sp) <= 0) {
            markExhaustionPulse(sp);
        }
        return true;
    }

    /** Direct API call; records when the API is missing so the reflective fallback is used. */
    private static boolean trySpendDirect(ServerPlayer sp, int points) {
        try {
            return FeathersHelper.spendFeathers(sp, points);
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            directSpendAvailable = false;     // enables the reflective fallback
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Reflective fallback for spendFeathers; returns false on any failure. */
    private static boolean trySpendReflect(ServerPlayer sp, int points) {
        try {
            if (spendMethod == null) {
                // The handle is cached; concurrent first calls may each look it up, which only
                // repeats the same work.
                spendMethod = FeathersHelper.class.getMethod("spendFeathers", ServerPlayer.class, int.class);
                spendMethod.setAccessible(true);
            }
            Object ret = spendMethod.invoke(null, sp, points);
            // Accept boolean or treat non-boolean as success
            return (ret instanceof Boolean b) ? b : true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void add(Player p, int points) {
        if (!(p instanceof ServerPlayer sp)) return;
        if (points != 0) add(sp, points);
    }
    public static void add(ServerPlayer sp, int points) {
        if (points == 0) return;
        try {
            if (points > 0) FeathersHelper.addFeathers(sp, points);
            else consume(sp, -points);
        } catch (Throwable ignored) {}
    }

    public static void set(Player p, int points) {
        if (!(p instanceof ServerPlayer sp)) return;
        set(sp, points);
    }
    public static void set(ServerPlayer sp, int points) {
        try { FeathersHelper.setFeathers(sp, points); } catch (Throwable ignored) {}
    }

    public static void setMax(Player p, int points) {
        if (!(p instanceof ServerPlayer sp)) return;
        setMax(sp, points);
    }
    public static void setMax(ServerPlayer sp, int points) {
        try { FeathersHelper.setMaxFeathers(sp, points); } catch (Throwable ignored) {}
    }

    public static void clearExhaustionPulse(Player p) { EXHAUST_PULSE.remove(p.m_20148_()); }
    /**
     * Clears only the pulse map; the Feathers values themselves are not touched.
     */
    public static void clearPlayer(UUID id) { EXHAUST_PULSE.remove(id); }
}
