// Stand-in for FML's config kinds (the host can't be had here).
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
