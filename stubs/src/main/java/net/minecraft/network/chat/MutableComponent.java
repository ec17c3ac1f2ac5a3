// Stand-in for Minecraft's chat text (the host can't be had here). Translatable text is looked up
// in the loaded mod's lang file (en_us) and its %s filled with the arguments; styles are not rendered.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private static final Map<String, String> LANGUAGE = load("/assets/rtnecolib/lang/en_us.json");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        // This stub drops the formats, so no style is kept, while Minecraft's withStyle applies
        // them to this component's style.
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : translate());
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    private String translate() {
        String pattern = LANGUAGE.getOrDefault(key, key);
        Object[] rendered = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            return String.format(Locale.ROOT, pattern, rendered);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> load(String resource) {
        var in = MutableComponent.class.getResourceAsStream(resource);
        if (in == null) return Map.of();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, HashMap.class);
        } catch (Exception e) {
            return Map.of();
        }
    }
}
