package net.quasaren.feathers_actions.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Deducts stamina on jump in whole points
// 1 icon = 2 points.
@Mod.EventBusSubscriber(modid = "feathers_actions")
public class JumpStamina {

    private static final int POINTS_PER_ICON = 2;

    // Fractional point accumulator per player for jumps
    private static final Map<UUID, Double> jumpDebtPts = new HashMap<>();

    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent e) {
        if (!(e.getEntity() instanceof Player p)) return;
        if (p.m_9236_().f_46443_) return;
        if (p.m_7500_() || p.m_5833_()) return;

        // Charges a jump cost that may be fractional, carrying the unpaid remainder to later
        // jumps.
        double icons = Config.jumpIconsCost;
        if (icons <= 0.0) return;

        // accumulate fractional cost and consume whole points (1 icon = 2 points)
        double debt = Math.min(jumpDebtPts.getOrDefault(p.m_20148_(), 0.0) + (icons * POINTS_PER_ICON), FeathersAccess.max(p));
        // E.g. 0.25 icons = 0.5 points: the first jump pays 0, the second pays 1.
        int pay = (int) Math.floor(debt);
        if (pay >= 1) {
            // If the charge fails, the debt is kept and grows with each jump, up to a full bar,
            // until it can be paid; the jump itself still happens.
            if (FeathersAccess.consume(p, pay)) {
                debt -= pay;
            }
        }
        jumpDebtPts.put(p.m_20148_(), debt);
    }

    public static void clearPlayer(UUID id) {
        jumpDebtPts.remove(id);
    }
}
