/*
 * Replaces every U+2063 character in a string with a question mark, using a regex character class
 * built once in static fields.
 */
package com.dratavan.erban.utils;

import android.text.TextUtils;

/**
 * 过滤不可见特殊字符
 */
public class InvisibleCharUtil {

    private static String invisibleChar = "\\u2063";
    private static String leadingInvisiblePattern = "^[" + invisibleChar + "]";
    private static String invisiblePattern = "[" + invisibleChar + "]";

    public static String getInvisiblePattern() {
        return TextUtils.isEmpty(invisiblePattern) ? "" : invisiblePattern;
    }

    /**
     * 过滤不可见字符
     */
    public static String replaceInvisible(String src) {
        // Null or empty input returns an empty string rather than null.
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        return src.replaceAll(getInvisiblePattern(), "?");
    }
}
