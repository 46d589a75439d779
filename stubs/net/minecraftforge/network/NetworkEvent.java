// Stand-in for Forge 47's NetworkEvent.Context.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Both sides run on this thread, so the work runs at once. */
        public void enqueueWork(Runnable work) { work.run(); }
        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }

        /** The sender on the server; null on the client. */
        public ServerPlayer getSender() { return sender; }
    }
}
