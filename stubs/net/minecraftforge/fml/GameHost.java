// Stand-in for the part that Forge and the game play as the mod's host: loading a mod, a player
// joining, and a game tick. It runs as an integrated game, server and client in one process.
package net.minecraftforge.fml;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Stream;

import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.network.NetworkRegistry;

public final class GameHost {
    /** An integrated game runs on the client side, so client-only listeners are registered too. */
    static final Dist SIDE = Dist.CLIENT;
    /** The game's bus, and the mod's own. */
    public static final EventBus FORGE_BUS = new EventBus();
    public static final EventBus MOD_BUS = new EventBus();
    private static final Level SERVER_LEVEL = new Level(false);
    private static final Level CLIENT_LEVEL = new Level(true);
    private static String modId;
    private static ServerPlayer player;

    private GameHost() {}

    /**
     * Loads a mod as Forge does: constructs its @Mod class, registers its subscribers on the bus
     * each names, then reads its configs from configDir.
     */
    public static void loadMod(Class<?> modClass, Path configDir) throws Exception {
        modId = modClass.getAnnotation(Mod.class).value();
        modClass.getConstructor().newInstance();

        Path location = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path root = Files.isDirectory(location) ? location : FileSystems.newFileSystem(location).getPath("/");
        List<String> classes;
        try (Stream<Path> files = Files.walk(root.resolve(modClass.getPackageName().replace('.', '/')))) {
            classes = files.map(f -> root.relativize(f).toString()).filter(f -> f.endsWith(".class")).sorted().toList();
        }
        for (String file : classes) {
            Class<?> type = Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, modClass.getClassLoader());
            Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber without a modid is skipped here, while Forge gives it the mod's own id.
            if (sub == null || !sub.modid().equals(modId) || !List.of(sub.value()).contains(SIDE)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : FORGE_BUS).register(type);
        }
        loadConfigs(configDir);
    }

    /** Reads each registered config, as Forge does on a load or a reload, then tells the mod. */
    public static void loadConfigs(Path configDir) throws IOException {
        for (ModConfig config : ModLoadingContext.get().configs) {
            Path file = configDir.resolve(modId + "-" + config.getType().name().toLowerCase(Locale.ROOT) + ".toml");
            config.getSpec().acceptConfig(Files.exists(file) ? new TomlParser().parse(Files.readString(file)) : null);
        }
        MOD_BUS.post(new ModConfigEvent());
    }

    /** A player joins: a server player, and its client twin in this process, connected. */
    public static ServerPlayer join() {
        UUID id = UUID.randomUUID();
        player = new ServerPlayer(SERVER_LEVEL, id);
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(CLIENT_LEVEL, id);
        NetworkRegistry.connect(player);
        return player;
    }

    /** One game tick: the server ticks the player, then the client ticks. */
    public static void tick() {
        player.f_19797_++;
        // Only the server player's tick is posted; the game also posts ticks for the client
        // player.
        FORGE_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        FORGE_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
