// Stand-in for Minecraft's chat text (the host can't be had here): literal or translatable
// text with appended parts, rendered by getString().
package net.minecraft.network.chat;

public interface Component {

    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
