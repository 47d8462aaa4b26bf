/*
 * Static helpers that turn epoch-millisecond instants, Date values and second counts into display
 * strings, mostly through a new SimpleDateFormat per call in the default locale and time zone.
 * Several helpers post-process the output: some uppercase "am"/"pm", formatWithAmPm forces
 * lowercase markers, and formatRelativeDay swaps in localized yesterday/tomorrow strings through
 * the given Context. The class has no fields, so calls share no state.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.renrirel.knownuggetssdk.StringResources;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeFormats {

    /* To format duration */
    public static String formatDuration(long duration) {
        // Treats duration as seconds, and the cast binds to duration before the modulo: 3725 gives
        // seconds 5, allMinutes 62, minutes 2 and hours 1, so "1 hr 2 min 5 sec"; 3720 gives "1 hr
        // 2 min " with a trailing space, and 0 gives an empty string.
        int seconds = (int) duration % 60;
        int allMinutes = ((int) duration / 60);
        int minutes = allMinutes % 60;
        int hours = allMinutes / 60;
        String msg = "";

        if (minutes == 0) {
            if (seconds == 0) {
                msg = "";
            } else {
                msg = seconds + " sec";
            }
        } else if (seconds == 0) {
            msg = minutes + " min ";
        } else {
            msg = minutes + " min " + seconds + " sec";
        }

        if (hours > 0) {
            msg = hours + " hr " + msg;
        }

        return msg;
    }

    public static String formatHourDayMonth(long time) {
        DateFormat f = null;
        String timeStr = null;
        Date date = new Date(time);
        // "hh" is the 12-hour clock; the marker is left in the locale's own form because nothing
        // uppercases it here.
        String format = "hh.mma, dd MMM ";
        f = new SimpleDateFormat(format, Locale.getDefault());
        // A failing format is printed and yields null instead of throwing.
        try {
            timeStr = f.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    public static String formatEnglish(long time, String format) {
        DateFormat f = null;
        String timeStr = null;
        Date date = new Date(time);
        // Locale.ENGLISH makes month names and AM/PM markers English whatever the device locale
        // is.
        f = new SimpleDateFormat(format, Locale.ENGLISH);
        try {
            timeStr = f.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    public static String formatDayMonth(long utcTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
        // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the long is
        // formatted directly.
        return sdf.format(utcTime);
    }

    public static String formatTodayTime(long utcTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(utcTime);

        boolean today = DateUtils.isToday(utcTime);
        if (today) {
            return android.text.format.DateFormat.format("h:mm aa", utcTime).toString();
        }

        return "Blah";
    }

    public static String formatMillis(long millis, String formatViewId) {
        String formattedDateTime = null;
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat(formatViewId, Locale.getDefault());
        try {
            formattedDateTime = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (formattedDateTime != null) {
            // Uppercases every lowercase "am" or "pm" substring in the result, not only the
            // marker; a null result from a failed format passes through unchanged.
            formattedDateTime = formattedDateTime.replace("am", "AM").replace("pm", "PM");
        }

        return formattedDateTime;
    }

    public static String formatRelativeDay(Context context, long dateToCheck) {
        String out = "";
        long currentGMTdate = System.currentTimeMillis();
        TimeZone tz = getDefaultTimeZone();
        // Shift both instants to local time before comparing calendar days
        long localDateToCheck = dateToCheck + tz.getOffset(dateToCheck);
        currentGMTdate += tz.getOffset(currentGMTdate);

        // Day index = local millis / 86400000 (one day). For example, local instants of 100000000
        // and 50000000 give days 1 and 0, so if "now" is the first, the second reads as yesterday.
        long daysMillis = 86400000;
        long daysFromEpocForDateToCheck = localDateToCheck / daysMillis;
        long daysFromEpocForCurrentDate = currentGMTdate / daysMillis;

        SimpleDateFormat simpleDateFormat = null;
        // The same-day branch formats the unshifted dateToCheck, because SimpleDateFormat already
        // applies the default zone itself.
        if (daysFromEpocForDateToCheck == daysFromEpocForCurrentDate) {
            simpleDateFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
            out = simpleDateFormat.format(new Date(dateToCheck)).replace("am", "AM").replace("pm", "PM");
        } else if (daysFromEpocForDateToCheck == daysFromEpocForCurrentDate - 1) {
            out = context.getString(StringResources.day_title_yesterday);
        } else if (daysFromEpocForDateToCheck == daysFromEpocForCurrentDate + 1) {
            out = context.getString(StringResources.day_title_tomorrow);
        } else {
            // show the date
            out = android.text.format.DateFormat.format("dd/MM/yy", dateToCheck).toString();
        }
        return out;
    }

    public static String formatTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        return sdf.format(Long.valueOf(date.getTime())).replace("am", "AM").replace("pm", "PM");
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(Long.valueOf(date.getTime()));
    }

    public static TimeZone getDefaultTimeZone() {
        return TimeZone.getDefault();
    }

    public static String formatDayMonthTime(long millis) {
        String formattedDateTime = null;
        Date date = new Date(millis);
        DateFormat df = new SimpleDateFormat("dd MMM hh:mma", Locale.getDefault());
        try {
            formattedDateTime = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDateTime;
    }

    public static String formatWithAmPm(long millis, String format) {
        String formattedDateTime = null;
        Date date = new Date(millis);
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        final String[] ampm = {"am", "pm"};
        // Replacing the AM/PM strings in the symbols for the default locale makes the "a" field
        // print "am"/"pm" in lowercase, whatever markers the locale has.
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        symbols.setAmPmStrings(ampm);
        df.setDateFormatSymbols(symbols);
        try {
            formattedDateTime = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDateTime;
    }

    public static String formatMonthDayTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd hh:mm aaa", Locale.getDefault());
        format.setTimeZone(getDefaultTimeZone());
        return format.format(date);
    }


}
