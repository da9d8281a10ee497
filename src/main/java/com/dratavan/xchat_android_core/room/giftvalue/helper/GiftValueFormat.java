package com.dratavan.xchat_android_core.room.giftvalue.helper;

import java.util.Locale;

/**
 * How a seat shows its gift value: as it is below ten thousand, else in ten thousands ("w") with
 * one decimal.
 */
public class GiftValueFormat {

    public static String longToString(Long value) {
        if (value == null) {
            return "0";
        }
        if (Math.abs(value) < 10000) {
            return String.valueOf(value);
        }
        return String.format(Locale.US, "%.1fw", value / 10000.0);
    }
}
