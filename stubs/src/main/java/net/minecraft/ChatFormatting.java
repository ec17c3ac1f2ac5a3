// Stand-in for Minecraft's text colours and styles (the host can't be had here); rendered text ignores them.
package net.minecraft;

public enum ChatFormatting {
    AQUA, BOLD, DARK_GRAY, GOLD, GRAY, GREEN, ITALIC, LIGHT_PURPLE, RED, WHITE, YELLOW
}
