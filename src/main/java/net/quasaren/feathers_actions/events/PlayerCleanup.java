/*
 * On logout, removes the departing player's state from each feature handler and then from
 * FeathersAccess, so static maps keyed by UUID do not keep entries for players who have left.
 */
package net.quasaren.feathers_actions.events;

import java.util.UUID;

import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "feathers_actions")
public final class PlayerCleanup {
    private PlayerCleanup() {}

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        UUID id = e.getEntity().m_20148_();

        // MovementStamina, RangedChargeStamina and RestBurst hold static UUID-keyed maps, so
        // dropping one of these calls leaves that player's entries behind.
        MiningState.clearPlayer(id);
        MiningTimed.clearPlayer(id);
        ClimbingStamina.clearPlayer(id);
        JumpStamina.clearPlayer(id);
        MovementStamina.clearPlayer(id);
        RangedChargeStamina.clearPlayer(id);
        RowingStamina.clearPlayer(id);
        ShieldStamina.clearPlayer(id);
        SwimmingStamina.clearPlayer(id);
        SwingAirServer.clearPlayer(id);
        ElytraStamina.clearPlayer(id);
        RestBurst.clearPlayer(id);
        ZeroStaminaPenalty.clearPlayer(id);

        FeathersAccess.clearPlayer(id);
    }
}
