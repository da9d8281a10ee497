package com.dratavan.erban.utils;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.dratavan.xchat_android_library.utils.config.BasicConfig;

public class TextColorUtils {

    /**
     * The text in the colour of the resource colorRes, to append to a TextView. null gives "".
     */
    public static CharSequence getColoredText(String text, int colorRes) {
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        int color = ContextCompat.getColor(BasicConfig.INSTANCE.getAppContext(), colorRes);
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
