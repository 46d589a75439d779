package net.quasaren.feathers_actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.elenai.feathers.api.FeathersHelper;

import org.junit.jupiter.api.AfterEach;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.GameHost;

/**
 * Loads the mod once, as the host does, and lets each test's own player join; the handlers keep
 * per-player state, so no two tests share a player.
 */
abstract class ModTestBase {
    /**
     * Holds no options file, so loading from it gives every option its default.
     */
    private static final Path NO_OPTIONS = Path.of("target", "no-options");

    static {
        try {
            // Loaded once for all test classes; a failure here stops every test from starting.
            GameHost.loadMod(FeathersActions.class, NO_OPTIONS);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * JUnit makes a new instance for each test, so each test gets a new player.
     */
    protected final ServerPlayer sp = GameHost.join();

    /**
     * Puts the defaults back, so options set by one test never reach the next.
     */
    @AfterEach
    void restoreDefaultOptions() throws IOException {
        GameHost.loadConfigs(NO_OPTIONS);
    }

    /** Reloads the options from a file holding these lines. */
    static void options(String toml) throws IOException {
        // A new folder on each call, so an earlier options file cannot mix in.
        Path dir = Files.createTempDirectory("feathers-options");
        Files.writeString(dir.resolve("feathers_actions-common.toml"), toml);
        GameHost.loadConfigs(dir);
    }

    static boolean post(Event event) {
        // True when a handler canceled the event.
        return GameHost.FORGE_BUS.post(event);
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) GameHost.tick();
    }

    int feathers() {
        return FeathersHelper.getFeathers(sp);
    }

    void setFeathers(int points) {
        FeathersHelper.setFeathers(sp, points);
    }

    /** Idles until rest has brought the feathers up to the points. */
    void restUntil(int points) {
        // Gives up after 1000 ticks, so the assert fails instead of the test hanging.
        for (int i = 0; i < 1000 && feathers() < points; i++) GameHost.tick();
        assertEquals(points, feathers());
    }
}
