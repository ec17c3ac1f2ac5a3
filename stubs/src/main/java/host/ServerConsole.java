// Stand-in for the NeoForge dedicated server (the host can't be had here): loads RTN EcoLib as
// NeoForge does, starts a server with its world under the game dir, ticks it 20 times a second
// and takes console lines (see README). Tests drive the mod through the same public methods.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import ru.zallevex.ecolib.RTNEcoLib;

public final class ServerConsole {
    private static boolean modLoaded;

    public final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Constructs the mod, once per JVM, with its config under {@code <gameDir>/config}. */
    public static synchronized void loadMod(Path gameDir) {
        FMLPaths.loadAbsolutePaths(gameDir);
        if (modLoaded) return;
        new RTNEcoLib(BusBuilder.builder().build(), new ModContainer(RTNEcoLib.MODID));
        modLoaded = true;
    }

    /** Starts a server with its world at {@code worldDir}: commands are registered, then it has started. */
    public ServerConsole(Path worldDir) {
        server = new MinecraftServer(worldDir);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public ServerPlayer join(String name, boolean op) {
        ServerPlayer player = new ServerPlayer(server, name, op ? 4 : 0);
        server.getPlayerList().getPlayers().add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(String name) {
        ServerPlayer player = player(name);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().getPlayers().remove(player);
    }

    /** Runs {@code command} as typed by {@code player}, or by the console when it is null. */
    public int command(ServerPlayer player, String command) {
        CommandSourceStack source = player == null ? server.createCommandSourceStack() : player.createCommandSourceStack();
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command, source);
        if (NeoForge.EVENT_BUS.post(new CommandEvent(parse)).isCanceled()) return 0;
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }

    /** The player kills a new mob of type {@code entityId}. */
    public void kill(String name, String entityId) {
        ServerPlayer killer = player(name);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(entityId));
        if (type == null) throw new IllegalArgumentException("Unknown entity type " + entityId);
        LivingEntity victim = (LivingEntity) type.create(killer.level());
        // The death event is posted directly, with no damage dealt or health lost first, unlike a
        // real kill in Minecraft.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(killer)));
    }

    public void chat(String name, String text) {
        if (!NeoForge.EVENT_BUS.post(new ServerChatEvent(player(name))).isCanceled()) {
            server.getPlayerList().broadcastSystemMessage(Component.literal("<" + name + "> " + text), false);
        }
    }

    /** One server tick: each player's tick, then the server's. */
    public void tick() {
        // Only Post events are posted here, while NeoForge also posts a Pre event for each player
        // and for the server.
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player " + name + " online");
        return player;
    }

    /** Runs one console line. */
    public void handle(String line) {
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
                case "leave" -> leave(w[1]);
                case "kill" -> kill(w[1], w[2]);
                case "move" -> player(w[1]).setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                case "look" -> {
                    player(w[1]).setYRot(Float.parseFloat(w[2]));
                    player(w[1]).setXRot(Float.parseFloat(w[3]));
                }
                case "chat" -> chat(w[1], line.trim().substring(6 + w[1].length()));
                default -> {
                    String text = line.trim();
                    if (text.startsWith("/")) command(null, text.substring(1));
                    else if (w[0].endsWith(":")) command(player(w[0].substring(0, w[0].length() - 1)), text.substring(w[0].length()).trim().replaceFirst("^/", ""));
                    else throw new IllegalArgumentException("Unknown line: " + text);
                }
            }
        } catch (RuntimeException e) {
            server.sendSystemMessage(Component.literal("Error: " + e.getMessage()));
        }
    }

    /** Starts the server with game dir {@code args[0]} (default run/) and reads lines until stop or end of input. */
    public static void main(String[] args) throws InterruptedException {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        loadMod(gameDir);
        ServerConsole console = new ServerConsole(gameDir.resolve("world"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (Exception ignored) {
                // end of input
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            console.tick();
            // Minecraft ticks every 50 ms. Here the wait ends as soon as a line arrives and the
            // next tick follows its handling, so typed input makes ticks come more often than 20 a
            // second.
            for (String line = lines.poll(50, TimeUnit.MILLISECONDS); line != null; line = lines.poll()) {
                if (line.isBlank()) continue;
                if (line.trim().equals("stop")) {
                    console.stop();
                    return;
                }
                console.handle(line);
            }
        }
    }
}
