/*
 * Carries a lock flag and a tick count to the client, where the handler sets a countdown that each
 * client tick spends while passing false to m_6858_ and to m_7249_.
 */
package net.quasaren.feathers_actions.net;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;

public record SprintLock(boolean lock, int ticks)
{
    public static void encode(SprintLock msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.lock);
        // Decode reads the fields in this same order, and m_130242_ must stay paired with
        // m_130130_.
        buf.m_130130_(msg.ticks);
    }

    public static SprintLock decode(FriendlyByteBuf buf) {
        return new SprintLock(buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(SprintLock msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Queued onto the main thread and run only on the client dist, so the client class is
            // never touched on a server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSprintBlocker.setLock(msg.lock, msg.ticks));
        });
        ctx.get().setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    @Mod.EventBusSubscriber(modid = "feathers_actions", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ClientSprintBlocker {
        private static int lockTicks = 0;

        static void setLock(boolean lock, int ticks) {
            // Locking keeps the longer count: 5 left then a lock for 3 stays 5, a lock for 8 gives
            // 8; unlocking always zeroes it.
            lockTicks = lock ? Math.max(lockTicks, ticks) : 0;
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent e) {
            // Acting only in the END phase makes the count drop once per tick, not twice.
            if (e.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer p = mc.f_91074_;
            // Ticks without a player do not count down.
            if (p == null) return;

            if (lockTicks > 0) {
                p.m_6858_(false);
                mc.f_91066_.f_92091_.m_7249_(false);
                lockTicks--;
            }
        }
    }
}
