package net.quasaren.feathers_actions.events;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Marks a player as mining, based on recent break-speed queries on the server.
 */
@Mod.EventBusSubscriber(modid = "feathers_actions")
public final class MiningState {
    private MiningState() {
    }

    // Track the last tick a player was breaking a block (server-side)
    private static final Map<UUID, Integer> lastBreakTick = new ConcurrentHashMap<>();

    // Treat as "mining" if breaking occurred within this grace window
    private static final int GRACE_TICKS = 2;

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed e) {
        Player p = e.getEntity();
        if (p == null || p.m_9236_().f_46443_) return;
        // Only record server-side players
        if (!(p instanceof ServerPlayer)) return;
        // We treat any break speed query as mining activity.
        lastBreakTick.put(p.m_20148_(), p.f_19797_);
    }

    /**
     * True within GRACE_TICKS of the last query, e.g. a query at tick 100 counts as mining through
     * tick 102.
     */
    public static boolean isMining(Player p) {
        Integer t = lastBreakTick.get(p.m_20148_());
        return t != null && (p.f_19797_ - t) <= GRACE_TICKS;
    }

    public static void clearPlayer(UUID id) {
        lastBreakTick.remove(id);
    }
}
