// Stand-in for Minecraft's server (the host can't be had here): one level, the player list and the
// world folder. What anyone receives is printed as "[whom] text" and kept in output.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    public final List<String> output = new ArrayList<>();
    private final Path worldDir;
    private final PlayerList playerList = new PlayerList(this);
    private final Level overworld = new Level(this);

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public PlayerList getPlayerList() { return playerList; }

    public Level overworld() { return overworld; }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    /** The console's own command source, at the highest permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, "Server");
    }

    public void sendSystemMessage(Component message) {
        deliver("Server", message);
    }

    /** Prints what {@code to} receives, as rendered text. */
    public void deliver(String to, Component message) {
        String line = "[" + to + "] " + message.getString();
        System.out.println(line);
        output.add(line);
    }
}
