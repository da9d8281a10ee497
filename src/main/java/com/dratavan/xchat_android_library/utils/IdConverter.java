package com.dratavan.xchat_android_library.utils;

/**
 * Reads ids and codes that arrive as numbers or as text. Anything that is not a number (null,
 * empty or other text) gives 0.
 */
public class IdConverter {

    public static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return 0L;
        }
        String text = value.toString().trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException e1) {
                return 0L;
            }
        }
    }

    public static int toInt(Object value) {
        return (int) toLong(value);
    }

    public static int toInteger(Object value) {
        return toInt(value);
    }

    public static int parseInt(Object value) {
        return toInt(value);
    }
}
