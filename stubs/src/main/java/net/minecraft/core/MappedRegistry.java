// Stand-in for Minecraft's registries (the host can't be had here): ids to values and back.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class MappedRegistry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();

    public T register(String id, T value) {
        // A repeated id overwrites here; Minecraft's registry throws.
        byId.put(Identifier.parse(id), value);
        return value;
    }

    /** The value registered under {@code id}, or null. */
    public T getValue(Identifier id) { return byId.get(id); }

    /** The id of {@code value}, or null when it is not registered. */
    public Identifier getKey(T value) {
        return byId.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
