/*
 * Formats epoch-millisecond times as text in the device's time zone, gives relative "how long ago"
 * labels, adds months to a date string and formats parking durations.
 */
package com.dalreno.wubo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Server times are epoch milliseconds. */
public class TimeUtil {

    public static String getDateTimeFromMillisecond(long millisecond) {
        return getDateTimeFromMillisecond(millisecond, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getDateTimeFromMillisecond(long millisecond, String pattern) {
        // Creates a new formatter on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millisecond));
    }

    /** 多久以前 */
    public static String getSpaceTime(long millisecond) {
        // Integer division rounds down, so 119 seconds ago counts as 1 minute. A future time gives
        // a negative count and shows 刚刚.
        long minutes = (System.currentTimeMillis() - millisecond) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            // Covers up to 29 days; 45 hours ago shows 1天前.
            return minutes / (24 * 60) + "天前";
        }
        return getDateTimeFromMillisecond(millisecond, "yyyy-MM-dd");
    }

    /** yyyy-MM-dd 加 months 个月 */
    public static String dateFormat(String date, int months) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            // Calendar clamps the day to the end of a shorter month, so the 31st plus one month
            // into a 30-day month gives the 30th.
            calendar.add(Calendar.MONTH, months);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            // An unparseable string comes back unchanged.
            return date;
        }
    }

    /** 停车时长，秒 */
    public static String getDur(int seconds) {
        int minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + "分钟";
        }
        // Leftover seconds are dropped: 3725 s is 62 minutes and shows as 1小时2分钟.
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }
}
