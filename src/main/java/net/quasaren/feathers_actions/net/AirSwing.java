package net.quasaren.feathers_actions.net;

import java.util.function.Supplier;

import net.quasaren.feathers_actions.events.SwingAirServer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the client on an empty-air swing, which only the client sees; the server charges it.
 */
public record AirSwing()
{
    /**
     * The message has no fields: its arrival is all it says, so nothing is written or read.
     */
    public static void encode(AirSwing msg, FriendlyByteBuf buf) {
    }

    public static AirSwing decode(FriendlyByteBuf buf) {
        return new AirSwing();
    }

    public static void handle(AirSwing msg, Supplier<NetworkEvent.Context> ctx) {
        // The sender is null when this arrives on a client, and the charge then does nothing.
        ctx.get().enqueueWork(() -> SwingAirServer.applyScaledSwingCost(ctx.get().getSender()));
        // Marked handled at once; the charge itself runs later on the main thread.
        ctx.get().setPacketHandled(true);
    }
}
