// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Today "HH:mm", yesterday "昨天 HH:mm", this year "M月d日 HH:mm", else "yyyy年M月d日 HH:mm";
     * abbreviate drops the clock time from all but today.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(milliseconds);
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(milliseconds));
        String day;
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int diff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (diff == 0) {
                return clock;
            }
            day = diff == 1 ? "昨天" : new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(milliseconds));
        } else {
            day = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date(milliseconds));
        }
        return abbreviate ? day : day + " " + clock;
    }
}
