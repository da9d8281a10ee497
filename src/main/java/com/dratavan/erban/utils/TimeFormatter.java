/*
 * Turns millisecond timestamps into display strings, either relative to the current time or as
 * fixed date patterns. DateUtils does the calendar checks and formatting.
 */
package com.dratavan.erban.utils;

import com.dratavan.xchat_android_library.utils.DateUtils;

/**
 * 时间格式化工具类
 */

public class TimeFormatter {

    /**
     * 时间戳转化为相对时间（刚刚，截至今天的）
     */
    public static String formatRelative(long timestamp) {
        try {
            // A future timestamp gives a negative delta and falls into the first branch.
            long delta = System.currentTimeMillis() - timestamp;
            if (delta < 60 * 1000L) {
                return "刚刚";
            } else if (delta < 60 * 60 * 1000L) {
                // Whole minutes, truncated: a delta of 150000 ms shows as 2 minutes.
                return (int) (delta / 60000) + "分钟前";
            } else if (DateUtils.isToday(timestamp)) {
                return DateUtils.format(timestamp, "今天  HH:mm");
            } else if (DateUtils.isYesterday(timestamp)) {
                return DateUtils.format(timestamp, "昨天  HH:mm");
            } else if (DateUtils.isThisYear(timestamp)) {
                return DateUtils.format(timestamp, "MM-dd  HH:mm");
            } else {
                return DateUtils.format(timestamp, "yyyy-MM-dd");
            }
        } catch (Exception e) {
            // Any exception, such as one from DateUtils, yields an empty string instead of
            // propagating.
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 小时+分钟，"HH:mm"
     */
    public static String formatHourMinute(long timestamp) {
        return DateUtils.format(timestamp, "HH:mm");
    }

    /**
     * 年，"yyyy年"，今年返回空字符串
     */
    public static String formatYear(long timestamp) {
        // Timestamps in the current year return an empty string, so a caller can put this before a
        // date without repeating the year.
        if (DateUtils.isThisYear(timestamp)) {
            return "";
        }
        return DateUtils.format(timestamp, "yyyy") + "年";
    }

    /**
     * 月-日，"MM-dd"
     */
    public static String formatMonthDay(long timestamp) {
        return DateUtils.format(timestamp, "MM-dd");
    }

}
