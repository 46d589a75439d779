package net.quasaren.feathers_actions.events;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public final class ShieldStamina {
    private ShieldStamina() {}

    private static final int POINTS_PER_ICON = 2;

    /** Charge shields only once per tick per player (guards against double events). */
    private static final Map<UUID, Integer> lastChargeTick = new HashMap<>();

    /** Track guard-break cooldown to ignore queued hits that already resolved. */
    private static final Map<UUID, Integer> guardBrokenUntil = new HashMap<>();

    @SubscribeEvent
    public static void onShieldBlock(ShieldBlockEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        if (sp.m_7500_() || sp.m_5833_()) return;
        if (alreadyChargedThisTick(sp)) return;

        ItemStack shield = sp.m_21211_();
        // Only items that can block as a shield are charged; an empty hand or other item costs
        // nothing.
        if (shield.m_41619_() || !shield.canPerformAction(ToolActions.SHIELD_BLOCK)) return;

        // ignore if on guard-break cooldown window (should be rare either way)
        if (isGuardBroken(sp)) return;

        // -1 means no blocked amount could be read, so chargeShieldUse bills only the flat cost.
        double blocked = reflectBlockedDamage(e); // may be -1 if event doesn't expose it

        chargeShieldUse(sp, shield, blocked);
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        // Server only, and only while the player is actually blocking when the hit lands.
        if (sp.m_9236_().f_46443_) return;
        if (sp.m_7500_() || sp.m_5833_()) return;
        if (!sp.m_21254_()) return;
        if (alreadyChargedThisTick(sp)) return;

        ItemStack shield = sp.m_21211_();
        if (shield.m_41619_() || !shield.canPerformAction(ToolActions.SHIELD_BLOCK)) return;

        if (isGuardBroken(sp)) return;

        // We can’t *truly* know if the shield blocked exactly this instance,
        // but if blocking at hurt-time, treat as blocked. If the shield block event
        // also fires, dedupe prevents double cost in same tick.
        double approxBlocked = e.getAmount();
        chargeShieldUse(sp, shield, approxBlocked);
    }

    /** Convert a blocked-damage measure to icons and debit feathers; break guard if needed. */
    private static void chargeShieldUse(ServerPlayer sp, ItemStack shield, double blockedDamage) {
        double icons = Math.max(0.0, Config.shieldFlatIcons);
        if (blockedDamage > 0.0) {
            icons += Math.max(0.0, Config.shieldIconsPerDamage) * blockedDamage;
        }
        // Example: flat 0.5 plus 0.25 per damage with 4 damage gives 1.5 icons, which rounds to 3
        // points.
        int pts = (int) Math.round(icons * POINTS_PER_ICON);

        boolean broke = false;
        if (pts > 0) {
            boolean ok = FeathersAccess.consume(sp, pts);
            // A failed payment or an empty pool both break the guard.
            if (!ok || FeathersAccess.current(sp) <= 0) broke = true;
        }
        if (broke) guardBreak(sp, shield);
        // Marked even when nothing was charged, so the other handler skips this tick too.
        markCharged(sp);
    }

    /** Force-disable shield and apply tool cooldown. */
    private static void guardBreak(ServerPlayer sp, ItemStack shield) {
        int cd = Math.max(0, Config.shieldGuardBreakCooldownTicks);
        // Blocking stops whenever the guard breaks, but the cooldown and the ignore window apply
        // only when the cooldown is positive.
        if (sp.m_21254_()) sp.m_5810_();
        if (cd > 0 && !shield.m_41619_()) {
            sp.m_36335_().m_41524_(shield.m_41720_(), cd);
            guardBrokenUntil.put(sp.m_20148_(), sp.f_19797_ + cd);
        }
    }

    // ===== helpers =====

    private static boolean alreadyChargedThisTick(ServerPlayer sp) {
        int now = sp.f_19797_;
        Integer last = lastChargeTick.get(sp.m_20148_());
        return last != null && last == now;
    }

    private static void markCharged(ServerPlayer sp) {
        lastChargeTick.put(sp.m_20148_(), sp.f_19797_);
    }

    private static boolean isGuardBroken(ServerPlayer sp) {
        Integer until = guardBrokenUntil.get(sp.m_20148_());
        return until != null && sp.f_19797_ < until;
    }

    /** Try to detect blocked damage via reflection (no compile-time dep). */
    private static double reflectBlockedDamage(ShieldBlockEvent e) {
        try {
            // Each name is tried in order; the first one that returns a Number wins.
            for (String name : new String[]{"getBlockedDamage", "getBlockedDamageAmount", "getDamageBlocked"}) {
                Method m;
                try {
                    m = e.getClass().getMethod(name);
                } catch (NoSuchMethodException missing) {
                    continue;
                }
                m.setAccessible(true);
                Object r = m.invoke(e);
                if (r instanceof Number n) return n.doubleValue();
            }
        } catch (Throwable ignored) { /* no exposure – fall back to flat icons */ }
        return -1.0;
    }

    /** Clear per-player state. */
    public static void clearPlayer(UUID id) {
        lastChargeTick.remove(id);
        guardBrokenUntil.remove(id);
    }
}
