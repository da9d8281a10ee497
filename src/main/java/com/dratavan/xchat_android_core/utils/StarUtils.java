package com.dratavan.xchat_android_core.utils;

import java.util.Calendar;
import java.util.Date;

public class StarUtils {
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /**
     * The first day of each month that already belongs to the next sign: from January 20 it is
     * 水瓶座, from February 19 双鱼座, and so on.
     */
    private static final int[] FIRST_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * The sign of the zodiac of the birthday, or null without one.
     */
    public static String getConstellation(Date birthday) {
        if (birthday == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthday);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int index = day < FIRST_DAYS[month] ? month : (month + 1) % 12;
        return CONSTELLATIONS[index];
    }
}
