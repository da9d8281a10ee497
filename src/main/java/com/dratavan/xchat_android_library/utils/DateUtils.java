package com.dratavan.xchat_android_library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts. Times are milliseconds since the epoch, read in the device's time zone.
 */
public class DateUtils {

    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static boolean isToday(long timeMillis) {
        return daysFromToday(timeMillis) == 0;
    }

    public static boolean isYesterday(long timeMillis) {
        return daysFromToday(timeMillis) == -1;
    }

    public static boolean isThisYear(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Calendar days from today to the given time: 0 today, -1 yesterday, 1 tomorrow.
     */
    private static long daysFromToday(long timeMillis) {
        Calendar then = startOfDay(timeMillis);
        Calendar today = startOfDay(System.currentTimeMillis());
        long diff = then.getTimeInMillis() - today.getTimeInMillis();
        // Days around a daylight-saving change are 23 or 25 hours long; rounding keeps them whole.
        return Math.round(diff / (24 * 60 * 60 * 1000.0));
    }

    private static Calendar startOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * A length of time in seconds as text, leaving out the parts that are 0: 30 gives "30秒",
     * 60 gives "1分钟", 90 gives "1分钟30秒", 3600 gives "1小时".
     */
    public static String formatTime(long seconds) {
        if (seconds <= 0) {
            return "0秒";
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分钟");
        }
        if (secs > 0) {
            sb.append(secs).append("秒");
        }
        return sb.toString();
    }

    /**
     * Remaining time in milliseconds as a clock: "mm:ss", or "HH:mm:ss" with showHours. Without
     * hours the minutes go past 59 (61 minutes give "61:00"). Part seconds are dropped and
     * negative values show as 0.
     */
    public static String formatCountdown(long millis, boolean showHours) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long seconds = totalSeconds % 60;
        if (showHours) {
            return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, totalSeconds % 3600 / 60, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, seconds);
    }
}
