/*
 * Applies penalties for exhausted feathers on each server END tick, where exhaustion means points
 * at or below zero, or a pulse reported by FeathersAccess within PULSE_WINDOW_TICKS. wasExhausted
 * remembers the previous tick, so slowness is given once per entry into exhaustion, while mining
 * fatigue is reapplied on each pulse tick during mining.
 */
package net.quasaren.feathers_actions.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public class ZeroStaminaPenalty {

    /**
     * Amplifier 2 is level III of the mining-fatigue effect.
     */
    private static final int MF_AMPL = 2;
    private static final int PULSE_WINDOW_TICKS = 2;
    private static final Map<UUID, Boolean> wasExhausted = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.player.m_9236_().f_46443_) return;
        Player p = e.player;
        if (p.m_7500_() || p.m_5833_()) return;
        UUID id = p.m_20148_();
        // Exhaustion truth = points at 0 OR a pulse that landed recently
        boolean atZero        = FeathersAccess.current(p) <= 0;
        // Called every tick, before the not-exhausted return, so its result is read even when
        // points are above zero.
        boolean exhaustedPulse= FeathersAccess.takeAndClearExhaustionPulse(p, PULSE_WINDOW_TICKS);
        boolean exhaustedNow  = atZero || exhaustedPulse;
        if (!exhaustedNow) {
            // Resetting on recovery lets the next drop re-apply slowness. Example: points 3, 0, 0,
            // 2, 0 slow the player on the second and fifth ticks.
            wasExhausted.put(id, false);
            return;
        }
        boolean wasAlready = wasExhausted.getOrDefault(id, false);
        wasExhausted.put(id, true);
        // Movement slowdown: applied once on the transition into exhaustion
        if (!wasAlready) {
            int slowTicks = Math.max(0, Config.exhaustSlownessTicks);
            // Softer penalty: Slowness I (amplifier 0)
            if (slowTicks > 0) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, slowTicks, 0, true, true, true));
            }
        }
        // Mining deny: if they are mining/breaking and a new pulse just landed -> push Mining Fatigue III
        if (exhaustedPulse && MiningState.isMining(p)) {
            // Only a pulse counts here, not merely sitting at zero, and the effect is reapplied on
            // each such tick.
            int denyTicks = Math.max(0, Config.miningDenyFatigueTicks);
            if (denyTicks > 0) {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19599_, denyTicks, MF_AMPL, true, true, true));
            }
        }
    }

    public static void clearPlayer(UUID id) {
        wasExhausted.remove(id);
    }
}
