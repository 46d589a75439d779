/*
 * Charges stamina while MiningState.isMining reports recent block breaking by a server player. The
 * first mining tick adds a configurable start cost to a fractional debt. A per-tick rate gathers
 * in an accumulator that is paid every SPEND_PERIOD_TICKS ticks, and feathers regained while
 * mining are taken back. Nothing here stops mining: each failed payment, or a payment that empties
 * the bar, applies a status effect lasting ZERO_FATIGUE_DURATION ticks. When mining stops, the
 * accumulator, baseline and step counter reset but start debt carries over; clearPlayer drops
 * everything.
 */
package net.quasaren.feathers_actions.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public class MiningTimed {

    // 1 icon = 2 points
    private static final int POINTS_PER_ICON = 2;

    // Spend interval: deduct accumulated points every 5 ticks (0.25s)
    private static final int SPEND_PERIOD_TICKS = 5;

    // Effect timing: 10.00s (200t)
    private static final int ZERO_FATIGUE_DURATION = 200;  // 10.00s when out of stamina
    private static final int ZERO_FATIGUE_AMPL = 2;    // Mining Fatigue level 3

    // State
    private static final Map<UUID, Double> mineAcc = new HashMap<>();
    /**
     * Bar value after the previous mining tick, used as the baseline for spotting regained points.
     */
    private static final Map<UUID, Integer> lastPts = new HashMap<>();
    /**
     * Position in the spend cycle, running 1, 2, 3, 4, 0; spending happens only on 0.
     */
    private static final Map<UUID, Integer> tickStep = new HashMap<>();
    /**
     * Marks the rising edge that triggers the start cost.
     */
    private static final Map<UUID, Boolean> wasMining = new HashMap<>();
    // Debt for the start-of-mining cost, paid in whole points
    private static final Map<UUID, Double> startDebt = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.player.m_9236_().f_46443_) return;
        // Only ServerPlayer instances go on, since handleMining takes a ServerPlayer.
        if (!(e.player instanceof ServerPlayer sp)) return;
        if (sp.m_7500_() || sp.m_5833_()) return; // gate applies only in Survival
        handleMining(sp);
    }

    private static void handleMining(ServerPlayer sp) {
        double iconsPerSec = Config.miningIconsPerSecond;
        // This value is not clamped; a zero or negative cost makes startPts not positive, so no
        // start debt is added.
        double startIcons = Config.miningStartIconsCost; // 0..N
        double startPts = startIcons * POINTS_PER_ICON;

        // True when a break-speed query was recorded within the last GRACE_TICKS ticks, so short
        // gaps between queries do not count as a new start.
        boolean miningNow = MiningState.isMining(sp);
        boolean prev = wasMining.getOrDefault(sp.m_20148_(), false);

        // A zero or negative rate disables the start cost as well, because this early return comes
        // before it.
        if (!miningNow || iconsPerSec <= 0) {
            // Not actively mining. Reset runtime accumulators; start debt carries over.
            mineAcc.remove(sp.m_20148_());
            lastPts.remove(sp.m_20148_());
            tickStep.remove(sp.m_20148_());
            wasMining.put(sp.m_20148_(), false);
            return;
        }

        int current = FeathersAccess.current(sp);

        // Start-of-mining debt, charged on the rising edge
        if (!prev && startPts > 0.0) {
            // Unpaid starts add up only to a full bar, which can always pay them.
            double debt = Math.min(startDebt.getOrDefault(sp.m_20148_(), 0.0) + startPts, FeathersAccess.max(sp));
            // Example: a start cost of 0.25 icons is 0.5 points, so the first start pays nothing
            // and keeps 0.5, and the second start reaches 1.0 and pays 1. The debt is capped at
            // FeathersAccess.max.
            int payNow = (int) Math.floor(debt);
            if (payNow >= 1) {
                // If consume fails, the debt is kept in full and grows with later starts up to the
                // cap.
                if (FeathersAccess.consume(sp, payNow)) {
                    debt -= payNow;
                    if (FeathersAccess.current(sp) <= 0) {
                        sp.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ZERO_FATIGUE_DURATION, ZERO_FATIGUE_AMPL, true, true, true));
                    }
                } else {
                    // Couldn't pay: apply fatigue now
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ZERO_FATIGUE_DURATION, ZERO_FATIGUE_AMPL, true, true, true));
                }
            }
            // The remaining fraction or unpaid debt is saved whether or not payment happened.
            startDebt.put(sp.m_20148_(), debt);
            // Setting the flag here keeps a later tick in this stretch from charging the start
            // again, even if the method stopped before its end.
            wasMining.put(sp.m_20148_(), true);
        }

        // Feathers regained while mining are charged back
        int last = lastPts.getOrDefault(sp.m_20148_(), current);
        // Example: baseline 8 and current 9 means 1 point gained and consumed back. If that fails,
        // the effect is applied and current is left as read.
        if (current > last) {
            int gained = current - last;
            if (!FeathersAccess.consume(sp, gained)) {
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ZERO_FATIGUE_DURATION, ZERO_FATIGUE_AMPL, true, true, true));
            } else {
                current -= gained;
            }
        }

        // Steady spend while mining
        double addPerTickPts = (iconsPerSec * POINTS_PER_ICON) / 20.0;
        // Example: 0.5 icons per second is 1 point per 20 ticks, or 0.05 per tick, so only about
        // every fourth spend cycle finds a whole point to pay.
        double acc = mineAcc.getOrDefault(sp.m_20148_(), 0.0) + addPerTickPts;

        // With no stored step, the first mining tick lands on 1, so the first payment happens on
        // the fifth consecutive mining tick.
        int step = (tickStep.getOrDefault(sp.m_20148_(), 0) + 1) % SPEND_PERIOD_TICKS;
        if (step == 0) {
            // First, pay any outstanding start debt in whole points
            double debt = startDebt.getOrDefault(sp.m_20148_(), 0.0);
            // Start debt left over from fractional or failed start payments is settled before the
            // steady cost in each spend cycle.
            int payDebt = (int) Math.floor(debt);
            if (payDebt >= 1) {
                if (FeathersAccess.consume(sp, payDebt)) {
                    debt -= payDebt;
                    if (FeathersAccess.current(sp) <= 0) {
                        sp.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ZERO_FATIGUE_DURATION, ZERO_FATIGUE_AMPL, true, true, true));
                    }
                } else {
                    // Couldn't settle the debt: apply fatigue
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ZERO_FATIGUE_DURATION, ZERO_FATIGUE_AMPL, true, true, true));
                }
            }
            startDebt.put(sp.m_20148_(), debt);

            // A failed consume leaves the accumulator untouched, so the unpaid points roll into
            // later cycles.
            int spendPts = (int) Math.floor(acc);
            if (spendPts >= 1) {
                if (!FeathersAccess.consume(sp, spendPts)) {
                    sp.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ZERO_FATIGUE_DURATION, ZERO_FATIGUE_AMPL, true, true, true));
                } else {
                    acc -= spendPts;
                    if (FeathersAccess.current(sp) <= 0) {
                        sp.m_7292_(new MobEffectInstance(MobEffects.f_19599_, ZERO_FATIGUE_DURATION, ZERO_FATIGUE_AMPL, true, true, true));
                    }
                }
            }
        }

        // Persist state
        mineAcc.put(sp.m_20148_(), acc);
        // Reading the bar after this tick's own payments means they are never mistaken for regain
        // on the next tick.
        lastPts.put(sp.m_20148_(), FeathersAccess.current(sp));
        tickStep.put(sp.m_20148_(), step);
        wasMining.put(sp.m_20148_(), true);
    }

    /**
     * Unlike the stop path in handleMining, this also removes the start debt.
     */
    public static void clearPlayer(UUID id) {
        mineAcc.remove(id);
        lastPts.remove(id);
        tickStep.remove(id);
        wasMining.remove(id);
        startDebt.remove(id);
    }
}
