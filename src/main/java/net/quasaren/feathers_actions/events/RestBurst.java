/*
 * Controls feather regeneration on the server, once per player at the end of each tick. Any drop
 * in feathers since the previous tick marks a spend, and until restIdleTicks have passed since
 * that spend any gain is taken back. After that the player rests: restIcons per second of feathers
 * are added and food is drained, saturation first, until feathers are full or food reaches zero.
 * The first tick for a player only records a baseline, and resetForRespawn backdates the last
 * spend so resting starts at once.
 */
package net.quasaren.feathers_actions.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public class RestBurst {
    private static final int POINTS_PER_ICON = 2;

    /**
     * Value of p.f_19797_ at the last detected spend; idle time is measured from it.
     */
    private static final Map<UUID, Integer>    lastSpendTick = new HashMap<>();
    /**
     * Feather count at the end of the previous tick, after this class's own changes.
     */
    private static final Map<UUID, Integer>    lastSeenPts   = new HashMap<>();
    private static final Map<UUID, Boolean>    resting       = new HashMap<>();
    /**
     * Fractional regen points and food units carried between ticks.
     */
    private static final Map<UUID, Double>     regenAccPts   = new HashMap<>();
    private static final Map<UUID, Double>     hungerAccFood = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        if (e.player.m_9236_().f_46443_) return;
        Player p = e.player;
        if (p.m_7500_() || p.m_5833_()) return;

        UUID id = p.m_20148_();
        int cur = FeathersAccess.current(p);
        Integer prevPts = lastSeenPts.get(id);

        // With no baseline no change can be measured, so the first tick only stores state.
        if (prevPts == null) {
            lastSeenPts.put(id, cur);
            lastSpendTick.put(id, p.f_19797_);
            resting.put(id, false);
            regenAccPts.put(id, 0.0);
            hungerAccFood.put(id, 0.0);
            return;
        }

        int idleTicks = p.f_19797_ - lastSpendTick.getOrDefault(id, p.f_19797_);
        boolean activeRest = resting.getOrDefault(id, false);

        boolean suppressedThisTick = false;

        // Before the idle period has passed, natural regeneration is taken back
        if (!activeRest && idleTicks < Math.max(0, Config.restIdleTicks) && cur > prevPts) {
            int gained = cur - prevPts;
            if (gained > 0) {
                FeathersAccess.consume(p, gained);
                cur = FeathersAccess.current(p);
                suppressedThisTick = true;
            }
        }

        // The take-back is not counted as a spend; any other drop, whatever removed the feathers,
        // restarts the idle timer and clears both accumulators.
        boolean spentThisTick = cur < prevPts && !suppressedThisTick;

        if (spentThisTick) {
            lastSpendTick.put(id, p.f_19797_);
            idleTicks = 0;
            activeRest = false;
            resting.put(id, false);
            regenAccPts.put(id, 0.0);
            hungerAccFood.put(id, 0.0);
        }

        // Example: with restIdleTicks 100, resting begins on the 100th tick after the last spend.
        if (!activeRest && idleTicks >= Math.max(0, Config.restIdleTicks)) {
            activeRest = true;
            resting.put(id, true);
        }

        if (activeRest) {
            int maxPts = FeathersAccess.max(p);

            if (maxPts > 0 && cur >= maxPts) {
                resting.put(id, false);
                regenAccPts.put(id, 0.0);
                hungerAccFood.put(id, 0.0);
            } else {
                FoodData fd = p.m_36324_();

                if (fd.m_38702_() <= 0) {
                    resting.put(id, false);
                } else {
                    // Example: restIcons 2 gives 2 * 2 / 20 = 0.2 points per tick, adding a point
                    // about every 5 ticks.
                    double addPtsThisTick = Math.max(0.0, Config.restIcons) * POINTS_PER_ICON / 20.0;
                    double rAcc = regenAccPts.getOrDefault(id, 0.0) + addPtsThisTick;
                    int addWholePts = (int)Math.floor(rAcc);
                    if (addWholePts >= 1) {
                        FeathersAccess.add(p, addWholePts);
                        rAcc -= addWholePts;
                        cur = FeathersAccess.current(p);
                    }
                    regenAccPts.put(id, rAcc);

                    // Fullness is checked again after adding, so no food is drained on the tick
                    // the bar fills.
                    maxPts = FeathersAccess.max(p);
                    if (maxPts > 0 && cur >= maxPts) {
                        resting.put(id, false);
                        hungerAccFood.put(id, 0.0);
                    } else {
                        // The food rate is also scaled by POINTS_PER_ICON: restHungerShanks 0.5
                        // drains 0.05 per tick, one unit about every 20 ticks.
                        double drainFoodThisTick = Math.max(0.0, Config.restHungerShanks) * POINTS_PER_ICON / 20.0;
                        double hAcc = hungerAccFood.getOrDefault(id, 0.0) + drainFoodThisTick;

                        int toDrain = (int)Math.floor(hAcc);
                        if (toDrain >= 1) {
                            hAcc -= toDrain;
                            double remaining = toDrain;

                            // Saturation is drained before the food level
                            float sat = fd.m_38722_();
                            if (sat > 0f) {
                                double satUsed = Math.min(sat, remaining);
                                fd.m_38717_((float)(sat - satUsed));
                                remaining -= satUsed;
                            }

                            if (remaining > 1e-6) {
                                // Example: saturation 0.4 and one unit to drain leave 0.6, which
                                // rounds up to one food point; the 1e-6 margin keeps float
                                // leftovers from costing an extra point.
                                int foodDrain = (int)Math.ceil(remaining - 1e-6);
                                int newFood = Math.max(0, fd.m_38702_() - foodDrain);
                                fd.m_38705_(newFood);
                                if (newFood <= 0) {
                                    resting.put(id, false);
                                }
                            }
                        }

                        hungerAccFood.put(id, hAcc);
                    }
                }
            }
        }

        // Storing the count after this tick's own additions keeps resting regen from being taken
        // back as a natural gain next tick.
        lastSeenPts.put(id, FeathersAccess.current(p));
    }

    public static void resetForRespawn(Player p) {
        UUID id = p.m_20148_();
        int cur = FeathersAccess.current(p);
        // Backdating by restIdleTicks makes idleTicks equal the threshold at once, and resting is
        // set directly.
        lastSpendTick.put(id, p.f_19797_ - Math.max(0, Config.restIdleTicks));
        lastSeenPts.put(id, cur);
        resting.put(id, true);
        regenAccPts.put(id, 0.0);
        hungerAccFood.put(id, 0.0);
    }

    public static void clearPlayer(UUID id) {
        lastSpendTick.remove(id);
        lastSeenPts.remove(id);
        resting.remove(id);
        regenAccPts.remove(id);
        hungerAccFood.remove(id);
    }
}
