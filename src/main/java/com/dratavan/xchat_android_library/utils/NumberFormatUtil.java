package com.dratavan.xchat_android_library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats amounts for display: plain digits with no grouping, at most two decimals, cut (not
 * rounded) so that a balance is never shown as more than it is, and no trailing zeros
 * (1200.0 gives "1200", 12.345 gives "12.34", 0.5 gives "0.5").
 */
public class NumberFormatUtil {

    public static String format(long number) {
        return String.valueOf(number);
    }

    public static String format(double number) {
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return "0";
        }
        BigDecimal value = new BigDecimal(Double.toString(number)).setScale(2, RoundingMode.DOWN).stripTrailingZeros();
        if (value.signum() == 0) {
            return "0";
        }
        return value.toPlainString();
    }

    public static String formatDouble(double number) {
        return format(number);
    }

    public static String formatDecimal(double number) {
        return format(number);
    }

    public static String formatNumber(double number) {
        return format(number);
    }

    public static String formatAmount(long amount) {
        return format(amount);
    }
}
