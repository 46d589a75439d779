/*
 * Refuses right-click use on blocks, on the server, while the player's feathers are below the
 * configured minimum; a minimum of zero or less turns the check off.
 */
package net.quasaren.feathers_actions.events;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public final class PlaceStamina {
    private static final int POINTS_PER_ICON = 2;

    private PlaceStamina() {}

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        Player p = e.getEntity();
        if (p == null) return;
        if (p.m_9236_().f_46443_) return;
        if (p.m_7500_() || p.m_5833_()) return;

        int minIcons = Config.placeLockMinIconsToAllow;
        if (minIcons <= 0) return;

        // Example: a minimum of 3 icons is 6 points, so a player holding 5 points has both the
        // item use denied and the event cancelled.
        int minPts = minIcons * POINTS_PER_ICON;
        int current = FeathersAccess.current(p);

        if (current < minPts) {
            e.setUseItem(Event.Result.DENY);
            e.setCanceled(true);
        }
    }
}
