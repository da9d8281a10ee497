/*
 * Builds styled CharSequences: a fixed two-line hint for empty record lists, and single-run text
 * with a color resource and a dp size.
 */
package com.dratavan.erban.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.dratavan.xchat_android_library.utils.DensityUtils;

public class TextStyles {
    public static CharSequence emptyRecordHint(Context context) {
        String content = "暂无相关记录～\n\n仅可支持查看3个月内的记录";
        SpannableString spannableString = new SpannableString(content);
        // The color span covers the whole text. The two size spans then split it, with 14dp on the
        // first line and 12dp from the start of the last line. The two newlines between them get
        // no size span.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#648BF8")), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 14.0F)), 0, "暂无相关记录～".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 12.0F)), content.indexOf("仅"), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * color is a color resource id resolved through the context, not an ARGB value. size is in dp
     * and is converted to pixels, because AbsoluteSizeSpan is given a plain pixel value.
     */
    public static CharSequence styleText(Context context, int color, float size, String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, size)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
