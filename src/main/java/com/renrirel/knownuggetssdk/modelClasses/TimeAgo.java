package com.renrirel.knownuggetssdk.modelClasses;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Formats timestamps (milliseconds since the epoch) and durations for display. */
public class TimeAgo {

    public static String getTimeAgo(long time) {
        if (time <= 0) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (time > now || now - time < DateUtils.MINUTE_IN_MILLIS) {
            return "just now";
        }
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String getTimeAgo(Context context, long time) {
        return getTimeAgo(time);
    }

    public static String getDateTime(long time) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(time));
    }

    public static String getExactTime(long time) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /** A duration in milliseconds as m:ss, or h:mm:ss from one hour on. */
    public static String getDuration(long duration) {
        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
