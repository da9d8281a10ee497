package com.dratavan.erban.utils;

import android.text.TextUtils;

/**
 * 数字格式化为带逗号千位符
 */
public class NumberFormatter {

    /**
     * 格式化，带逗号千位符
     */
    public static String formatThousands(long value) {
        // For example, 1234567 becomes "1,234,567". Any exception falls back to the plain digits.
        String str = String.valueOf(value);
        if (TextUtils.isEmpty(str)) {
            return "0";
        }
        try {
            char[] chars = str.toCharArray();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chars.length; i++) {
                sb.insert(0, String.valueOf(chars[chars.length - 1 - i]));
                // Adds a comma after every third digit from the right, unless that digit is the
                // first digit.
                if (i > 0 && (i + 1) % 3 == 0 && i < chars.length - 1 && chars[chars.length - 2 - i] != '-') {
                    sb.insert(0, ",");
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(value);
        }
    }

}
