/*
 * Formats a millisecond duration as a clock string, and at class load sets a support flag from the
 * API level and a fixed set of model names. formatDuration has no side effects and uses a
 * US-locale two-digit pattern, so digits come out the same whatever the default locale.
 */
package com.pelrelin.anfang.util;

import android.os.Build;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Locale;

/**
 * Formats durations for display.
 */
public final class TimeFormatter {
    // Requires API 14 or later and excludes a few HTC models.
    public static final boolean isSupported;
    private static String cachedValue;
    private static boolean flag;

    static {
        HashSet<String> unsupportedModels = new HashSet<>();
        unsupportedModels.add("HTC One V");
        unsupportedModels.add("HTC One S");
        unsupportedModels.add("HTC One X");
        unsupportedModels.add("HTC One XL");
        // The model check is an exact, case-sensitive match of Build.MODEL against the set.
        isSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && !unsupportedModels.contains(Build.MODEL);
        cachedValue = null;
        flag = false;
    }

    /**
     * Formats the specified number of milliseconds as (-)H:MM:SS or (-)M:SS
     */
    public static String formatDuration(long duration) {
        boolean minus = (duration < 0);
        // For Long.MIN_VALUE, Math.abs returns the same negative value, so the fields come out
        // negative.
        duration = Math.abs(duration);

        int seconds = (int) (duration / 1000L % 60L);
        int minutes = (int) (duration / (1000L * 60L) % 60L);
        // Hours do not wrap at 24, so 90000000 ms gives 25:00:00.
        int hours = (int) (duration / (1000L * 60L * 60L));

        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        String pattern = "00";
        formatter.applyPattern(pattern);

        // Example: -3723000 ms is 1 h 2 min 3 s, giving "-1:02:03"; 65000 ms gives "1:05", since
        // the leading field is never padded.
        return hours > 0 ? (minus ? "-" : "") + hours + ":" + formatter.format(minutes) + ":"
                + formatter.format(seconds) : (minus ? "-" : "") + minutes + ":" + formatter.format(seconds);

    }
}
