/*
 * Charges feathers for block breaking: each break event reads two config values, derives a point
 * cost from the value m_60800_ returns for the block, and passes it to FeathersAccess.consume for
 * the breaking player.
 */
package net.quasaren.feathers_actions.events;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public class MiningSurcharge {
    private static final int POINTS_PER_ICON = 2; // one feather icon = 2 displayed points

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent e) {
        Player p = e.getPlayer();
        // Null players and any player for whom one of the three checks holds are never charged.
        if (p == null || p.m_9236_().f_46443_ || p.m_7500_() || p.m_5833_()) return;

        double iconsPerHardness = Config.miningSurchargeIconsPerHardness; // icons per 1.0 hardness
        double minHard = Config.miningSurchargeMinHardness;
        // A zero or negative rate switches the surcharge off before the block is inspected.
        if (iconsPerHardness <= 0.0) return;

        float hardness = e.getState().m_60800_(e.getLevel(), e.getPos());
        // Ignore unbreakable (hardness < 0) and sub-threshold
        if (hardness < 0 || hardness < (float) minHard) return;

        // Surcharge: ceil(iconsPerHardness * hardness * 2) points
        int points = (int) Math.ceil(iconsPerHardness * hardness * POINTS_PER_ICON);
        // Example: 0.5 icons per hardness at hardness 3.0 gives ceil(3.0) = 3 points, while
        // hardness 0 passing a zero threshold yields 0 and stops here.
        if (points <= 0) return;

        FeathersAccess.consume(p, points);
    }
}
