package com.dratavan.xchat_android_core.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when the text has nothing but whitespace in it.
     */
    public static boolean isEmptyText(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * The first text in the first colour, a line break, then the second text in the second colour.
     */
    public static CharSequence textTwoColorsWithchangeLine(String first, String second, int firstColor, int secondColor) {
        String top = first == null ? "" : first;
        String bottom = second == null ? "" : second;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(top);
        builder.setSpan(new ForegroundColorSpan(firstColor), 0, top.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n");
        int start = builder.length();
        builder.append(bottom);
        builder.setSpan(new ForegroundColorSpan(secondColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
