package ru.zallevex.ecolib.playtime;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Renders a number of seconds as a compact human duration of its non-zero years, days, hours and
 * minutes, joined with ", ". Each segment is an existing lang key.
 */
public final class TimeFormat {

    public static final long MINUTE = 60;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;
    /**
     * A fixed 365-day year, ignoring leap days.
     */
    public static final long YEAR = 365 * DAY;

    /**
     * Leftover seconds under a minute are dropped, e.g. 90061 gives "1 day, 1 hour, 1 minute" and
     * 59 gives "0 minutes".
     */
    public static Component compact(long seconds) {
        long y = seconds / YEAR;
        long d = (seconds % YEAR) / DAY;
        long h = (seconds % DAY) / HOUR;
        long m = (seconds % HOUR) / MINUTE;

        // Minutes are shown when non-zero, or as "0" when no other unit is present.
        List<Component> parts = new ArrayList<>(4);
        if (y > 0) parts.add(Component.translatable("rtnecolib.time.years", y));
        if (d > 0) parts.add(Component.translatable("rtnecolib.time.days", d));
        if (h > 0) parts.add(Component.translatable("rtnecolib.time.hours", h));
        // A value with no non-zero unit still renders something instead of an empty component.
        if (m > 0 || parts.isEmpty()) parts.add(Component.translatable("rtnecolib.time.minutes", m));

        MutableComponent out = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) out.append(Component.literal(", "));
            out.append(parts.get(i));
        }
        return out;
    }

    private TimeFormat() {}
}
