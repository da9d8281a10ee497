/*
 * Collects text into one SpannableStringBuilder and can attach a span object to each appended
 * piece. getSpannable then hands out the builder for display.
 */
package com.dratavan.erban.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 多颜色文字实现
 */
public class SpanTextBuilder {
    private SpannableStringBuilder spannable = new SpannableStringBuilder();

    public SpanTextBuilder() {

    }

    public SpanTextBuilder append(CharSequence text) {
        if (TextUtils.isEmpty(text)) return this;
        spannable.append(text);
        return this;
    }

    /**
     *
     * @param text 添加的富文本
     * @param what 颜色设置
     */
    public SpanTextBuilder appendSpan(CharSequence text, Object what) {
        // Empty or null text is skipped, so no zero-length span is ever attached.
        if (TextUtils.isEmpty(text)) return this;
        int start = spannable.length();
        spannable.append(text);
        // The span covers only the text just appended. INCLUSIVE_EXCLUSIVE means text inserted at
        // its start joins it, but text appended after it does not.
        spannable.setSpan(what, start, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder getSpannable() {
        // Returns the live builder, so later appends still change what the caller holds.
        return spannable;
    }
}
