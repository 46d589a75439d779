// Stand-in for Forge 47's SimpleChannel: each message is encoded, decoded and handled on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepts;
    private final Predicate<String> serverAccepts;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    /** The server player whose client runs in this process. */
    private ServerPlayer connected;

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public void connect(ServerPlayer player) {
        // Forge checks these version predicates during the connection handshake, not through a
        // connect call.
        if (!clientAccepts.test(version) || !serverAccepts.test(version)) {
            throw new IllegalStateException("Channel " + name + " refuses protocol " + version);
        }
        connected = player;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(id, encoder, decoder, handler);
        byType.put(type, message);
        byId.put(id, message);
    }

    /** Only the connected player's client runs here; messages to other clients go nowhere. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (connected != null && target.target() == connected) deliver(message, null);
    }

    public <M> void sendToServer(M message) {
        if (connected != null) deliver(message, connected);
    }

    /**
     * Delivery happens at once on the caller's thread, before send or sendToServer returns,
     * whereas Forge writes the packet to the network connection and runs the handler later on the
     * receiving side.
     */
    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender) {
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(out.id());
        out.encoder().accept(message, buf);

        Message<Object> in = (Message<Object>) byId.get(buf.m_130242_());
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        in.handler().accept(in.decoder().apply(buf), () -> context);
    }
}
