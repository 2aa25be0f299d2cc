package com.zane.androidupnpdemo.util;

import java.util.Locale;

/** Stand-in for the casting library's (com.zane.androidupnpdemo) time helper: renderer times are "H:MM:SS[.F]". */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** Milliseconds to "HH:mm:ss". */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** "H:MM:SS", "MM:SS" or "SS", seconds possibly with a fraction, to milliseconds; null gives 0. */
    public static int parseTime(String time) {
        if (time == null) {
            return 0;
        }
        double seconds = 0;
        for (String part : time.trim().split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return (int) Math.round(seconds * 1000);
    }
}
