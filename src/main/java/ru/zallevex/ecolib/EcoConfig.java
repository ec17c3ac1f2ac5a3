/*
 * Declares the mod's common settings as a NeoForge ModConfigSpec, built once in the static block
 * under the sections economy, mobRewards, combo, stats and afk, and turns the two string lists
 * into lookup caches. rebuildCaches first runs migrateOldConfig, then parses entityOverrides into
 * an id-to-amount map and bossEntities into an id set, and publishes both through volatile fields.
 * overrideFor and isConfiguredBoss read only those caches, so they report no override and no boss
 * until rebuildCaches has run after the config is loaded.
 */
package ru.zallevex.ecolib;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common config: {@code <server>/config/rtnecolib-common.toml}.
 */
public final class EcoConfig {

    /**
     * Assigned last in the static block by b.build(), after every value below has been defined;
     * RTNEcoLib registers it as the COMMON config.
     */
    public static final ModConfigSpec SPEC;

    // ---------- economy ----------
    public static final ModConfigSpec.ConfigValue<String> CURRENCY_SYMBOL;
    public static final ModConfigSpec.DoubleValue STARTING_BALANCE;
    public static final ModConfigSpec.IntValue SAVE_INTERVAL_SECONDS;
    public static final ModConfigSpec.BooleanValue PER_WORLD_STORAGE;

    // ---------- mob rewards ----------
    public static final ModConfigSpec.DoubleValue PASSIVE_REWARD;
    public static final ModConfigSpec.DoubleValue HOSTILE_REWARD;
    public static final ModConfigSpec.DoubleValue BOSS_REWARD;
    public static final ModConfigSpec.DoubleValue BOSS_HEALTH_THRESHOLD;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ENTITY_OVERRIDES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BOSS_ENTITIES;

    // ---------- combo ----------
    public static final ModConfigSpec.IntValue COMBO_WINDOW_SECONDS;
    public static final ModConfigSpec.IntValue COMBO_MAX;
    public static final ModConfigSpec.BooleanValue ACTION_BAR;

    // ---------- stats ----------
    public static final ModConfigSpec.IntValue TOP_UPDATE_MINUTES;

    // ---------- afk ----------
    public static final ModConfigSpec.IntValue AUTO_AFK_MINUTES;

    static {
        // Each push opens a TOML section and the matching pop closes it; a missing pop would nest
        // every later key under the wrong section.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("economy");
        CURRENCY_SYMBOL = b.comment("Currency symbol shown in all messages.")
                .define("currencySymbol", "®");
        STARTING_BALANCE = b.comment("Balance given to a player on first join.")
                .defineInRange("startingBalance", 0.0, 0.0, 1_000_000_000.0);
        SAVE_INTERVAL_SECONDS = b.comment("Save interval for the encrypted balance file, in seconds.")
                .defineInRange("saveIntervalSeconds", 300, 10, 86400);
        PER_WORLD_STORAGE = b.comment("true = store data inside the world folder instead of <game dir>/rtnecolib.")
                .define("perWorldStorage", false);
        b.pop();

        b.push("mobRewards");
        PASSIVE_REWARD = b.comment("Reward for passive mobs.").defineInRange("passiveReward", 1.0, 0.0, 1_000_000.0);
        HOSTILE_REWARD = b.comment("Reward for hostile mobs.").defineInRange("hostileReward", 5.0, 0.0, 1_000_000.0);
        BOSS_REWARD = b.comment("Reward for bosses.").defineInRange("bossReward", 100.0, 0.0, 1_000_000.0);
        // Allowed range is 20 to 100000 with default 100; migrateOldConfig rewrites a stored value
        // of exactly 150 to 100.
        BOSS_HEALTH_THRESHOLD = b.comment("Mobs with max health >= this value count as bosses (covers modded bosses).")
                .defineInRange("bossHealthThreshold", 100.0, 20.0, 100000.0);
        // The validator only checks that each entry is a string containing '='; whether the id and
        // the amount actually parse is checked later in rebuildCaches.
        ENTITY_OVERRIDES = b.comment("Per-entity reward overrides: \"modid:entity_id=amount\".")
                .defineListAllowEmpty("entityOverrides", List.of("minecraft:ender_dragon=500", "minecraft:wither=250"),
                        o -> o instanceof String s && s.contains("="));
        // Entries only need to contain ':' to pass here; rebuildCaches logs and drops any that
        // Identifier.parse rejects.
        BOSS_ENTITIES = b.comment("Entity ids always treated as bosses: \"modid:entity_id\".")
                .defineListAllowEmpty("bossEntities", List.of(),
                        o -> o instanceof String s && s.contains(":"));
        b.pop();

        b.push("combo");
        COMBO_WINDOW_SECONDS = b.comment("Seconds to kill the next mob before the combo resets.")
                .defineInRange("comboWindowSeconds", 5, 1, 120);
        COMBO_MAX = b.comment("Maximum combo multiplier.").defineInRange("comboMax", 3, 1, 100);
        ACTION_BAR = b.comment("Show combo / income in the action bar.").define("actionBarEnabled", true);
        b.pop();

        b.push("stats");
        TOP_UPDATE_MINUTES = b.comment("Rebuild interval for /mfm top cache, in minutes.")
                .defineInRange("topUpdateMinutes", 60, 1, 1440);
        b.pop();

        b.push("afk");
        // Zero lies inside the 0 to 240 range and is the value that turns auto-AFK off.
        AUTO_AFK_MINUTES = b.comment("Minutes without movement before auto-AFK (0 = disabled).")
                .defineInRange("autoAfkMinutes", 5, 0, 240);
        b.pop();

        SPEC = b.build();
    }

    /** Migrates values written by older defaults (safe to no-op once migrated). */
    public static void migrateOldConfig() {
        try {
            // Only a symbol equal to this older default is replaced with the current default; any
            // other symbol a server set is left alone.
            if ("℟".equals(CURRENCY_SYMBOL.get())) {
                CURRENCY_SYMBOL.set("®");
                RTNEcoLib.LOGGER.info("[RTN EcoLib] migrated old currency symbol U+211F -> ® in config.");
            }
            // Exact double comparison: only a stored 150.0 is rewritten, while a value such as
            // 149.9 or 200 stays as it is.
            if (BOSS_HEALTH_THRESHOLD.get() == 150.0D) {
                BOSS_HEALTH_THRESHOLD.set(100.0D);
                RTNEcoLib.LOGGER.info("[RTN EcoLib] migrated old bossHealthThreshold 150 -> 100 in config.");
            }
        } catch (IllegalStateException ignored) {
            // config not loaded yet
        }
    }

    /**
     * Start as empty immutable collections so lookups before the first rebuild return null or
     * false instead of failing; they are only ever replaced whole, never changed in place.
     */
    private static volatile Map<Identifier, Double> overrides = Map.of();
    private static volatile Set<Identifier> bosses = Set.of();

    /** Parses list entries into the lookup caches. */
    public static void rebuildCaches() {
        migrateOldConfig();

        Map<Identifier, Double> ov = new HashMap<>();
        for (String s : ENTITY_OVERRIDES.get()) {
            // Splits on the last '=': "minecraft:wither=250" gives id "minecraft:wither" and
            // amount 250.0; i <= 0 skips entries that have no '=' or nothing before it.
            int i = s.lastIndexOf('=');
            if (i <= 0) continue;
            try {
                Identifier id = Identifier.parse(s.substring(0, i).trim());
                double amount = Double.parseDouble(s.substring(i + 1).trim());
                // A repeated id keeps the amount from its later entry, since put overwrites the
                // earlier one.
                ov.put(id, amount);
            } catch (Exception e) {
                RTNEcoLib.LOGGER.warn("[RTN EcoLib] bad entityOverrides entry: '{}'", s);
            }
        }
        Set<Identifier> bs = new HashSet<>();
        for (String s : BOSS_ENTITIES.get()) {
            try {
                bs.add(Identifier.parse(s.trim()));
            } catch (Exception e) {
                RTNEcoLib.LOGGER.warn("[RTN EcoLib] bad bossEntities entry: '{}'", s);
            }
        }
        // Built in local collections and then swapped in as immutable copies, so a concurrent
        // reader sees either the whole old cache or the whole new one, never a half-built mix.
        overrides = Map.copyOf(ov);
        bosses = Set.copyOf(bs);
    }

    /**
     * Returns null rather than zero when the id has no override, so callers can tell a missing
     * entry apart from an explicit 0.
     */
    public static Double overrideFor(Identifier id) {
        return overrides.get(id);
    }

    public static boolean isConfiguredBoss(Identifier id) {
        return bosses.contains(id);
    }

    private EcoConfig() {}
}
