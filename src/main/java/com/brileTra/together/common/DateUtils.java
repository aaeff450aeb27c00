/*
 * Compares the given instant with the current time in the default time zone and picks one label
 * for it. Each call builds a fresh SimpleDateFormat.
 */
package com.brileTra.together.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Chat time labels: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else
 * "yyyy-MM-dd".
 */
public class DateUtils {
    public static String toChatShowDate(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Date date = new Date(time);
        // The yesterday check runs first on a calendar moved back one day. On 1 January, a time on
        // 31 December of the year before is therefore still labelled yesterday instead of reaching
        // the year branch.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        }
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        // Both instants are now in the same year. For example, now 5 March and time 3 March give
        // days 2, which becomes "03-03 HH:mm". A future time gives a negative value and also falls
        // through to that format.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm").format(date);
        }
        if (days == 1) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        }
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }
}
