/*
 * After a death clone and again on respawn, resets RestBurst so resting starts at once, and calls
 * FeathersAccess.clearExhaustionPulse for the player.
 */
package net.quasaren.feathers_actions.events;

import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public final class RespawnHooks {
    private RespawnHooks() {}

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone e) {
        // Clone events not caused by death are ignored.
        if (!e.isWasDeath()) return;

        Player p = e.getEntity();

        RestBurst.resetForRespawn(p);
        FeathersAccess.clearExhaustionPulse(p);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        Player p = e.getEntity();
        RestBurst.resetForRespawn(p);
        FeathersAccess.clearExhaustionPulse(p);
    }
}
