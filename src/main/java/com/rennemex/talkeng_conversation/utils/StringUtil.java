package com.rennemex.talkeng_conversation.utils;

import java.util.Locale;
import java.util.Vector;

/**
 * String helpers: splitting on a separator and formatting times.
 */
public class StringUtil {

    /**
     * Splits s on every occurrence of sep. Without a separator the whole string is the one
     * element, e.g. "pic.png" gives ["pic.png"] and "3,7" with "," gives ["3", "7"].
     */
    public static Vector<String> split(String s, String sep) {
        Vector<String> result = new Vector<String>();
        int start = 0;
        int index;
        // sep must not be empty: an empty sep is found at start on every pass, so the loop would
        // not end.
        while ((index = s.indexOf(sep, start)) >= 0) {
            result.add(s.substring(start, index));
            start = index + sep.length();
        }
        // A trailing separator gives a trailing empty element, e.g. "3," gives ["3", ""]; "" gives
        // [""].
        result.add(s.substring(start));
        return result;
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; null or a negative value gives "00:00".
     * For example 75 gives "01:15" and 3725 gives "1:02:05".
     */
    public static String getStringforTime(Integer seconds) {
        if (seconds == null || seconds < 0)
            return "00:00";
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (h > 0)
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Milliseconds as "mm:ss", e.g. 83000 gives "01:23".
     */
    public static String timeToString(int millis) {
        // Leftover milliseconds are dropped and minutes are not capped at 59, e.g. 3,725,000 gives
        // "62:05".
        int total = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }
}
