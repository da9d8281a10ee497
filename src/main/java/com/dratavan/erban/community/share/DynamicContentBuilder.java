package com.dratavan.erban.community.share;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;

/**
 * Builds a dynamic's text as the lists and the detail page show it: a pinned dynamic starts with
 * the "置顶" tag, and the emoticon codes of the text become their pictures.
 */
public final class DynamicContentBuilder {

    private DynamicContentBuilder() {
    }

    /**
     * @param tagWidth  width of the pinned tag in pixels
     * @param tagHeight height of the pinned tag in pixels
     */
    public static CharSequence buildContent(WorldDynamicBean dynamic, TextView textView, int tagWidth, int tagHeight) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (dynamic.isTop()) {
            Drawable tag = ContextCompat.getDrawable(textView.getContext(), R.drawable.icon_dy_top_tag);
            if (tag != null) {
                tag.setBounds(0, 0, tagWidth, tagHeight);
                builder.append("置顶");
                builder.setSpan(new ImageSpan(tag, ImageSpan.ALIGN_BOTTOM), 0, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            // MoonUtil turns the emoticon codes into pictures on the view; its text is taken back.
            MoonUtil.replaceEmoticons(textView.getContext(), dynamic.getContent(), textView);
            builder.append(textView.getText());
        }
        return builder;
    }

    public static CharSequence build(WorldDynamicBean dynamic, TextView textView, int tagWidth, int tagHeight) {
        return buildContent(dynamic, textView, tagWidth, tagHeight);
    }
}
