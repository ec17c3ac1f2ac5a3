// Stand-in for Minecraft's action bar packet (the host can't be had here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSetActionBarTextPacket(Component text) {
}
