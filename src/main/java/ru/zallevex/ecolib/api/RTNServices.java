/*
 * Static registry for the mod's services: each volatile field is filled by its _set method and
 * read by an accessor that throws IllegalStateException while it is still null. RTNEcoLib sets
 * session, freeze and playtime in its constructor; data is set through _setData and may be cleared
 * with null, which is why dataOrNull exists. economy() keeps no field of its own and forwards to
 * RTNEconomyProvider.
 */
package ru.zallevex.ecolib.api;

import org.jetbrains.annotations.Nullable;

import ru.zallevex.ecolib.api.data.RTNDataService;
import ru.zallevex.ecolib.api.freeze.FreezeService;
import ru.zallevex.ecolib.api.playtime.PlaytimeService;
import ru.zallevex.ecolib.api.session.SessionService;

/**
 * Single lookup for all RTN EcoLib services:
 *
 * <pre>{@code
 * RTNServices.economy().deposit(id, 100, "quest");
 * }</pre>
 */
public final class RTNServices {

    private static volatile SessionService session;
    private static volatile FreezeService freeze;
    private static volatile RTNDataService data;
    private static volatile PlaytimeService playtime;

    /** Economy shortcut — delegates to {@link RTNEconomyProvider}. */
    public static RTNEconomyAPI economy() {
        return RTNEconomyProvider.get();
    }

    public static SessionService session() {
        // Copies the volatile field into a local so the null check and the returned value come
        // from a single read.
        SessionService s = session;
        if (s == null) {
            throw new IllegalStateException("rtnecolib not initialised");
        }
        return s;
    }

    public static FreezeService freeze() {
        FreezeService f = freeze;
        if (f == null) {
            throw new IllegalStateException("rtnecolib not initialised");
        }
        return f;
    }

    public static RTNDataService data() {
        RTNDataService d = data;
        if (d == null) {
            throw new IllegalStateException("RTN data service is not available (server not started yet?)");
        }
        return d;
    }

    @Nullable
    public static RTNDataService dataOrNull() {
        return data;
    }

    public static PlaytimeService playtime() {
        PlaytimeService p = playtime;
        if (p == null) {
            throw new IllegalStateException("rtnecolib not initialised");
        }
        return p;
    }

    /** Internal. */
    public static void _setPlaytime(PlaytimeService p) {
        playtime = p;
    }

    /** Internal. */
    public static void _setSession(SessionService s) {
        session = s;
    }

    /** Internal. */
    public static void _setFreeze(FreezeService f) {
        freeze = f;
    }

    /** Internal. */
    public static void _setData(@Nullable RTNDataService d) {
        data = d;
    }

    private RTNServices() {
    }
}
