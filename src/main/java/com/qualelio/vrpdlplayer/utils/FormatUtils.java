package com.qualelio.vrpdlplayer.utils;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Text formats of times and amounts.
 */
public class FormatUtils {

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String transToTime(int totalSeconds) {
        if (totalSeconds < 0) {
            totalSeconds = 0;
        }
        int hours = totalSeconds / 3600;
        // e.g. 3725 s -> 1 h, 2 min, 5 s -> "1:02:05"; 125 s -> "02:05".
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** An amount with thousands separators and two decimals, e.g. 1234.5 -> "1,234.50". */
    public static String D2NiceComma(double value) {
        // Uses the default locale's symbols, so other locales may print e.g. "1.234,50"; halves
        // round to even.
        return new DecimalFormat("#,##0.00").format(value);
    }
}
