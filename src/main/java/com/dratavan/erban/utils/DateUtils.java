package com.dratavan.erban.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the app's screens. The bill dialog's date-times are texts of the form
 * "yyyy-MM-dd HH:mm", as its pickers write them.
 */
public class DateUtils {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Full years from the birth date to today: the year's birthday must have come. A birth date
     * after today gives 0 or less.
     *
     * @throws ParseException declared for the callers, which catch it
     */
    public static int getAge(Date birthday) throws ParseException {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(date);
    }

    public static String formatMillis(long millis) {
        return formatDate(new Date(millis));
    }

    public static long parseToMillis(String dateTime) {
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(dateTime).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date-time of the form " + DATE_TIME_PATTERN + ": " + dateTime, e);
        }
    }

    public static boolean isOnOrBefore(String start, String end) {
        return parseToMillis(start) <= parseToMillis(end);
    }

    public static boolean isInFuture(String dateTime) {
        return parseToMillis(dateTime) > System.currentTimeMillis();
    }

    /**
     * Whether end lies at most 90 days after start.
     */
    public static boolean isWithin90Days(String start, String end) {
        return parseToMillis(end) - parseToMillis(start) <= 90 * DAY_MILLIS;
    }
}
