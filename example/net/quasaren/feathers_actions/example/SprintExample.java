package net.quasaren.feathers_actions.example;

import java.nio.file.Path;

import com.elenai.feathers.api.FeathersHelper;

import net.quasaren.feathers_actions.FeathersActions;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.GameHost;

/**
 * Starts the mod in the stand-in host: one player sprints until the sprint locks, then jumps.
 * Options come from config/feathers_actions-common.toml under the working folder.
 */
public class SprintExample {
    public static void main(String[] args) throws Exception {
        // Reads its options from the config folder, so they can differ from the defaults the tests
        // load.
        GameHost.loadMod(FeathersActions.class, Path.of("config"));
        ServerPlayer player = GameHost.join();
        Minecraft mc = Minecraft.m_91087_();
        System.out.println("joined with " + FeathersHelper.getFeathers(player) + " of " + FeathersHelper.getMaxFeathers(player) + " feathers");

        // The player holds the sprint key and keeps sprinting until the server cuts the sprint.
        mc.f_91066_.f_92091_.m_7249_(true);
        int ticks = 0;
        // The sprint is set on both sides before every tick, so only the mod can end it during a
        // tick; the loop stops on the first tick it does.
        do {
            player.m_6858_(true);
            mc.f_91074_.m_6858_(true);
            GameHost.tick();
            // Twenty ticks make a second, so this prints once a second.
            if (++ticks % 20 == 0) System.out.println(ticks / 20 + "s: " + FeathersHelper.getFeathers(player) + " feathers");
        } while (player.m_20142_());
        System.out.println("sprint locked after " + ticks + " ticks with " + FeathersHelper.getFeathers(player) + " feathers");
        // The sprint lock also lets go of the held sprint key on the client.
        System.out.println("sprint key let go: " + !mc.f_91066_.f_92091_.isDown());

        // Each jump costs a fraction of a point, carried to the next, so the count can stay the
        // same across jumps.
        for (int jump = 1; jump <= 3; jump++) {
            GameHost.FORGE_BUS.post(new LivingEvent.LivingJumpEvent(player));
            System.out.println("jump " + jump + ": " + FeathersHelper.getFeathers(player) + " feathers");
        }
    }
}
