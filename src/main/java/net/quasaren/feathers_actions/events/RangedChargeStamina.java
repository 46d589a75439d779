/*
 * Charges feathers on the server for each use tick of a bow, crossbow, trident or a configured
 * item treated as one. Each tick it takes back feathers gained since the last tick, charges one
 * point when a use begins, then spends the per-item rate through a fractional accumulator. A
 * failed charge or an empty feather count calls m_5810_ and clears the state. Stop and Finish
 * events also clear the state, so the next use is charged as a new start.
 */
package net.quasaren.feathers_actions.events;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public class RangedChargeStamina {
    private static final int POINTS_PER_ICON = 2;
    /**
     * Fractional points owed per player; a missing entry marks the next tick as the start of a
     * use.
     */
    private static final Map<UUID, Double> accPts = new HashMap<>();
    /**
     * Feather count after the last charged tick, the baseline for taking back regenerated points.
     */
    private static final Map<UUID, Integer> lastPt = new HashMap<>();

    @SubscribeEvent
    public static void onUseTick(LivingEntityUseItemEvent.Tick e) {
        if (!(e.getEntity() instanceof Player p)) return;
        if (p.m_9236_().f_46443_) return;
        if (p.m_7500_() || p.m_5833_()) return;

        Item item = e.getItem().m_41720_();
        double iconsPerSec = rateFor(item);
        if (iconsPerSec <= 0.0) return;

        // Feathers regenerated while charging are taken back
        int current = FeathersAccess.current(p);
        // On the first tick there is no baseline, so the current count is used and nothing is
        // taken back.
        int last = lastPt.getOrDefault(p.m_20148_(), current);
        if (current > last) {
            int gained = current - last;
            if (!FeathersAccess.consume(p, gained)) {
                p.m_5810_();
                cleanup(p);
                return;
            }
            current -= gained;
        }

        boolean justStarted = !accPts.containsKey(p.m_20148_());
        if (justStarted) {
            if (!FeathersAccess.consume(p, 1)) {
                p.m_5810_();
                cleanup(p);
                return;
            }
            // The upfront point is credited as -1.0 so it counts against the cost accrued
            // afterwards.
            accPts.put(p.m_20148_(), -1.0);
        }

        // Example: 2 icons per second gives 2 * 2 / 20 = 0.2 points per tick; starting from -1.0,
        // the first whole point is spent around the 10th tick, then about every 5 ticks.
        double addPerTickPts = (iconsPerSec * POINTS_PER_ICON) / 20.0;
        double acc = accPts.getOrDefault(p.m_20148_(), 0.0) + addPerTickPts;

        int spend = (int) Math.floor(acc);
        if (spend >= 1) {
            if (!FeathersAccess.consume(p, spend)) {
                p.m_5810_();
                cleanup(p);
                return;
            }
            acc -= spend;
        }

        if (FeathersAccess.current(p) <= 0) {
            p.m_5810_();
            cleanup(p);
            return;
        }

        accPts.put(p.m_20148_(), acc);
        lastPt.put(p.m_20148_(), FeathersAccess.current(p));
    }

    @SubscribeEvent
    public static void onUseStop(LivingEntityUseItemEvent.Stop e) {
        if (e.getEntity() instanceof Player p) cleanup(p);
    }

    @SubscribeEvent
    public static void onUseFinish(LivingEntityUseItemEvent.Finish e) {
        if (e.getEntity() instanceof Player p) cleanup(p);
    }

    private static void cleanup(Player p) {
        accPts.remove(p.m_20148_());
        lastPt.remove(p.m_20148_());
    }

    /**
     * Built-in item classes are checked before the configured sets, so a BowItem always gets the
     * bow rate even if a set lists it; a null set counts as empty.
     */
    private static double rateFor(Item item) {
        if (item == null) return 0.0;
        if (item instanceof BowItem) return Config.bowIconsPerSecond;
        if (item instanceof CrossbowItem) return Config.crossbowIconsPerSecond;
        if (item instanceof TridentItem) return Config.tridentIconsPerSecond;
        if (in(item, Config.bowLikeItems)) return Config.bowIconsPerSecond;
        if (in(item, Config.crossbowLikeItems)) return Config.crossbowIconsPerSecond;
        if (in(item, Config.tridentLikeItems)) return Config.tridentIconsPerSecond;
        return 0.0;
    }

    private static boolean in(Item item, Set<Item> set) {
        return set != null && set.contains(item);
    }

    public static void clearPlayer(UUID id) {
        accPts.remove(id);
        lastPt.remove(id);
    }
}
