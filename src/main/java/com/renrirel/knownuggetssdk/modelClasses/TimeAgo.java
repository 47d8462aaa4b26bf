/*
 * Static formatting helpers: getTimeAgo buckets the gap between now and a past epoch-millisecond
 * time into a relative English label, getDuration turns seconds into a clock-style string, and the
 * last two format a time as a day-month-year date or a 12-hour clock time in the device locale.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Labels for times given in epoch milliseconds and for durations given in seconds. */
public class TimeAgo {

    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The context is not used; this overload only forwards to getTimeAgo(long).
     */
    public static String getTimeAgo(Context context, long time) {
        return getTimeAgo(time);
    }

    /** "just now", "5 minutes ago", "yesterday", ... ; a time in the future or unset gives "". */
    public static String getTimeAgo(long time) {
        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return "";
        }
        long diff = now - time;
        if (diff < MINUTE) {
            return "just now";
        } else if (diff < 2 * MINUTE) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE) {
            // Integer division rounds down: a gap of 49 minutes 59 seconds gives "49 minutes ago".
            return diff / MINUTE + " minutes ago";
        } else if (diff < 90 * MINUTE) {
            return "an hour ago";
        } else if (diff < DAY) {
            // Reached from 90 minutes up to a day and rounded down: a gap of 150 minutes gives "2
            // hours ago".
            return diff / HOUR + " hours ago";
        } else if (diff < 2 * DAY) {
            return "yesterday";
        }
        return diff / DAY + " days ago";
    }

    /** A duration in seconds as mm:ss, or h:mm:ss from an hour up. */
    public static String getDuration(double seconds) {
        // Rounds to whole seconds and clamps negatives to 0: 3725.4 seconds gives "1:02:05", and
        // 65 seconds gives "01:05".
        long total = Math.max(0, Math.round(seconds));
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String getDateTime(long time) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(time));
    }

    public static String getExactTime(long time) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
    }
}
