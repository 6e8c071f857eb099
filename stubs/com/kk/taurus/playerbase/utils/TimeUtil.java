// Stand-in for PlayerBase's TimeUtil (player framework, not served): play times as text,
// "mm:ss" below an hour and "hh:mm:ss" from an hour on.
package com.kk.taurus.playerbase.utils;

import java.util.Locale;

public class TimeUtil {

    private static final String FORMAT_MINUTES = "%02d:%02d";
    private static final String FORMAT_HOURS = "%02d:%02d:%02d";

    /** The format that fits times up to maxTimeMs. */
    public static String getFormat(long maxTimeMs) {
        return maxTimeMs >= 60 * 60 * 1000 ? FORMAT_HOURS : FORMAT_MINUTES;
    }

    /** timeMs in the given format; a null format is chosen from timeMs itself. */
    public static String getTime(String format, long timeMs) {
        if (format == null) {
            format = getFormat(timeMs);
        }
        long seconds = timeMs / 1000;
        if (FORMAT_HOURS.equals(format)) {
            return String.format(Locale.US, format, seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, format, seconds / 60, seconds % 60);
    }

    public static String getTimeSmartFormat(long timeMs) {
        return getTime(getFormat(timeMs), timeMs);
    }
}
