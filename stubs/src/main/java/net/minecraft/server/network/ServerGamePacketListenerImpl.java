// Stand-in for Minecraft's player connection (the host can't be had here): the action bar it is
// sent is printed under the player's name.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(ClientboundSetActionBarTextPacket packet) {
        player.level().getServer().deliver(player.getGameProfile().name() + " action bar", packet.text());
    }
}
