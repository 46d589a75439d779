/*
 * Runs only on the client: each left-click on empty air makes a Net.sendAirSwing call, which takes
 * no arguments from the event.
 */
package net.quasaren.feathers_actions.events;

import net.quasaren.feathers_actions.net.Net;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions", value = Dist.CLIENT)
public class SwingAirClient {

    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty e) {
        Player p = e.getEntity();
        // With no player on the event, nothing is sent.
        if (p == null) return;
        Net.sendAirSwing();
    }
}
