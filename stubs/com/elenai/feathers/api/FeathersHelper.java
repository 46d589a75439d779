// Stand-in: a small working replacement for the Feathers mod's API, which no registry serves.
// Feathers are kept per player in points (one icon = 2 points); a player not seen yet has 20 of 20.
package com.elenai.feathers.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class FeathersHelper {
    private static final int NEW_PLAYER_POINTS = 20;
    /** Current and maximum points, by player. */
    private static final Map<UUID, int[]> BARS = new ConcurrentHashMap<>();

    private FeathersHelper() {}

    private static int[] bar(ServerPlayer player) {
        return BARS.computeIfAbsent(player.m_20148_(), id -> new int[] { NEW_PLAYER_POINTS, NEW_PLAYER_POINTS });
    }

    public static int getFeathers(ServerPlayer player) { return bar(player)[0]; }

    public static int getMaxFeathers(ServerPlayer player) { return bar(player)[1]; }

    /** Nothing is spent when the player has fewer points than asked. */
    public static boolean spendFeathers(ServerPlayer player, int points) {
        int[] bar = bar(player);
        if (bar[0] < points) return false;
        bar[0] -= points;
        return true;
    }

    public static void addFeathers(ServerPlayer player, int points) {
        int[] bar = bar(player);
        bar[0] = Math.min(bar[1], bar[0] + points);
    }

    public static void setFeathers(ServerPlayer player, int points) {
        int[] bar = bar(player);
        bar[0] = Math.max(0, Math.min(bar[1], points));
    }

    public static void setMaxFeathers(ServerPlayer player, int points) {
        int[] bar = bar(player);
        bar[1] = points;
        bar[0] = Math.min(bar[0], points);
    }
}
