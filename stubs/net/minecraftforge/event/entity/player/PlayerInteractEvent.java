// Stand-in for Forge 47's PlayerInteractEvent.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class PlayerInteractEvent extends PlayerEvent {
    public PlayerInteractEvent(Player player) {
        super(player);
    }

    /** A right click with the item in the main hand. */
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player) { super(player); }

        public ItemStack getItemStack() { return getEntity().m_21205_(); }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        private Event.Result useItem = Event.Result.DEFAULT;

        public RightClickBlock(Player player) { super(player); }

        public void setUseItem(Event.Result useItem) { this.useItem = useItem; }
    }

    /** A left click at nothing, on the client. */
    public static class LeftClickEmpty extends PlayerInteractEvent {
        public LeftClickEmpty(Player player) { super(player); }
    }
}
