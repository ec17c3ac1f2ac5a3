package ru.zallevex.ecolib;

import host.ServerConsole;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import ru.zallevex.ecolib.api.RTNServices;
import ru.zallevex.ecolib.economy.ServerLifecycleHandler;

/**
 * Loads the mod once per JVM, as NeoForge does, and gives each test a fresh server with its own
 * world and perWorldStorage; config changes and listeners are undone after each test.
 */
abstract class ModTest {

    static final Path GAME_DIR;

    static {
        try {
            // One game directory is shared by all tests in the JVM, so the config file persists
            // between them.
            GAME_DIR = Files.createTempDirectory("rtnecolib-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ServerConsole.loadMod(GAME_DIR);
    }

    @TempDir
    Path world;
    ServerConsole console;
    private final Map<Object, Runnable> restore = new LinkedHashMap<>();
    private final List<Object> listeners = new ArrayList<>();

    @BeforeEach
    void startServer() {
        set(EcoConfig.PER_WORLD_STORAGE, true);
        console = new ServerConsole(world);
    }

    @AfterEach
    void stopServer() {
        // Some tests stop the server themselves, which leaves no manager to stop.
        if (ServerLifecycleHandler.manager() != null) console.stop();
        listeners.forEach(NeoForge.EVENT_BUS::unregister);
        // Config is restored after the listeners are removed, so no listener sees the restore.
        restore.values().forEach(Runnable::run);
    }

    void restart() {
        console.stop();
        console = new ServerConsole(world);
    }

    <T> void set(ModConfigSpec.ConfigValue<T> value, T newValue) {
        T old = value.get();
        // putIfAbsent keeps the value from before the test when a key is set twice.
        restore.putIfAbsent(value, () -> value.set(old));
        value.set(newValue);
    }

    <T extends Event> void listen(Class<T> type, Consumer<T> listener) {
        NeoForge.EVENT_BUS.addListener(type, listener);
        listeners.add(listener);
    }

    /** A player logs in and, as a login mod would, is marked authenticated. */
    ServerPlayer join(String name, boolean op) {
        ServerPlayer player = console.join(name, op);
        // Tests that later enable the auth guard therefore start with a logged-in player.
        RTNServices.session().markAuthenticated(player);
        return player;
    }

    ServerPlayer join(String name) {
        return join(name, false);
    }

    /** Runs a command as the named player, or as the console when {@code who} is null. */
    void run(String who, String command) {
        console.command(who == null ? null : console.player(who), command);
    }

    List<String> out() {
        return console.server.output;
    }

    List<String> tail(int lines) {
        // Asking for more lines than were printed throws.
        return List.copyOf(out().subList(out().size() - lines, out().size()));
    }

    String last() {
        return tail(1).get(0);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) console.tick();
    }

    double balance(String name) {
        return RTNServices.economy().getBalance(console.player(name).getUUID());
    }
}
