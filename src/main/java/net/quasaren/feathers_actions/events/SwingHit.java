/*
 * Charges the scaled swing cost through SwingAirServer.applyScaledSwingCost whenever a player
 * attacks an entity, if Config.swingChargeOnHit is set. Players failing any of the four guard
 * checks return early, and only ServerPlayer instances are charged.
 */
package net.quasaren.feathers_actions.events;

import net.quasaren.feathers_actions.Config;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ensure every hit has a server-side swing stamina charge enforced.
 */
@Mod.EventBusSubscriber(modid = "feathers_actions")
public final class SwingHit {
    private SwingHit() {}

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent e) {
        Player p = e.getEntity();
        if (p == null || p.m_9236_().f_46443_ || p.m_7500_() || p.m_5833_()) return;
        if (!Config.swingChargeOnHit) return;
        if (p instanceof ServerPlayer sp) {
            SwingAirServer.applyScaledSwingCost(sp);
        }
    }
}
