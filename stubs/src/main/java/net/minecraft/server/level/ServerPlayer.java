// Stand-in for Minecraft's server-side player (the host can't be had here): an offline-mode
// profile, a permission level, and what it receives printed under its name.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final MinecraftServer server;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        super(server.overworld(), new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.server = server;
        // The level is fixed when the player is made, unlike Minecraft, which looks it up from the
        // server's op list.
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel, getGameProfile().name());
    }

    public void sendSystemMessage(Component message) {
        server.deliver(getGameProfile().name(), message);
    }
}
