/*
 * Charges a flat stamina cost through FeathersAccess.consume when a server-side player who passes
 * the m_7500_, m_5833_ and m_21255_ checks right-clicks with a FireworkRocketItem.
 */
package net.quasaren.feathers_actions.events;

import net.quasaren.feathers_actions.Config;
import net.quasaren.feathers_actions.feathers.FeathersAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FireworkRocketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// charges icons when a gliding player uses a firework rocket
@Mod.EventBusSubscriber(modid = "feathers_actions")
public final class ElytraBoostStamina {
    private ElytraBoostStamina() {
    }

    // 1 icon = 2 points
    private static final int POINTS_PER_ICON = 2;

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem e) {
        Player p = e.getEntity();
        if (p.m_9236_().f_46443_ || p.m_7500_() || p.m_5833_()) return;
        // only while gliding
        if (!p.m_21255_()) return;
        ItemStack stack = e.getItemStack();
        if (!(stack.m_41720_() instanceof FireworkRocketItem)) return;
        // A negative configured cost is clamped to zero, so it can never add points back.
        double icons = Math.max(0.0, Config.elytraBoostIconsCost);
        if (icons <= 0.0) return;
        // Icons become points and are rounded to the nearest whole point: 0.75 icons gives 1.5 and
        // rounds to 2, while 0.2 icons gives 0.4 and rounds to 0, which the next check skips.
        int pts = (int) Math.round(icons * POINTS_PER_ICON);
        // The result of consume is discarded and the event is left as it is, so a failed charge
        // changes nothing in this handler.
        if (pts > 0) FeathersAccess.consume(p, pts);
    }
}
