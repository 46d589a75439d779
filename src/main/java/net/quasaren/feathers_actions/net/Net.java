/*
 * Sets up one versioned channel and registers two packets on it, a server-to-client SprintLock and
 * a client-to-server AirSwing, with helpers to send each.
 */
package net.quasaren.feathers_actions.net;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Net {
    private static final String PROTOCOL = "1";
    /**
     * A peer is accepted only if it reports exactly the same protocol string, so changing PROTOCOL
     * breaks compatibility with older sides.
     */
    public static final SimpleChannel CH = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("feathers_actions", "main"),
            () -> PROTOCOL,
            version -> PROTOCOL.equals(version),
            version -> PROTOCOL.equals(version)
    );
    /**
     * Each registration takes the next id, so init must run once and keep the same order on both
     * sides.
     */
    private static int id = 0;

    private Net() {}

    public static void init() {
        CH.registerMessage(id++, SprintLock.class, SprintLock::encode, SprintLock::decode, SprintLock::handle);
        CH.registerMessage(id++, AirSwing.class, AirSwing::encode, AirSwing::decode, AirSwing::handle);
    }

    public static void sendSprintLock(ServerPlayer sp, boolean lock, int ticks) {
        CH.send(PacketDistributor.PLAYER.with(() -> sp), new SprintLock(lock, ticks));
    }

    public static void sendAirSwing() {
        CH.sendToServer(new AirSwing());
    }
}
