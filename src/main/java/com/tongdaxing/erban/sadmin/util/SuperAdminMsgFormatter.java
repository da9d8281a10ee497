/*
 * Builds the styled public-screen line for a super admin action. format checks the attachment type
 * and info, picks a verb and trailing phrase by the subtype from getSecond(), then joins admin
 * name, verb, target nick and phrase with spaces, colouring both names through appendColored. It
 * also sets the text colour on the passed TextView, so the caller's view changes as a side effect.
 */
package com.tongdaxing.erban.sadmin.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.super_admin.attachment.SuperAdminOpAttachment;
import com.dratavan.xchat_android_core.super_admin.bean.SaOpInfo;

/**
 * The public-screen line of a super admin's action (message family 50, subtypes 501 to 508): the
 * official admin and the target user in the accent colour, the rest in the text colour.
 */
public class SuperAdminMsgFormatter {

    private static final String ADMIN_NAME = "官方管理员";

    /**
     * Null when the attachment is no super admin action or carries no info.
     */
    public static CharSequence format(CustomAttachment attachment, TextView contentView, int textColor, int accentColor) {
        if (!(attachment instanceof SuperAdminOpAttachment)) {
            return null;
        }
        SaOpInfo info = ((SuperAdminOpAttachment) attachment).getInfo();
        if (info == null) {
            return null;
        }
        String action;
        String after = "";
        // Each subtype sets the words before and after the target nick; any other subtype returns
        // null before the view is touched.
        switch (attachment.getSecond()) {
            case 501:
                action = "将";
                after = "禁言";
                break;
            case 502:
                action = "解除了";
                after = "的禁言";
                break;
            case 503:
                action = "锁定了";
                after = "的麦位";
                break;
            case 504:
                action = "关闭了";
                after = "的麦克风";
                break;
            case 505:
                action = "将";
                after = "抱下麦";
                break;
            case 506:
                action = "将";
                after = "踢出房间";
                break;
            case 507:
                action = "将";
                after = "加入房间黑名单";
                break;
            case 508:
                action = "将";
                after = "请出房间";
                break;
            default:
                return null;
        }
        contentView.setTextColor(textColor);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColored(builder, ADMIN_NAME, accentColor);
        builder.append(" ").append(action).append(" ");
        // A null or empty nick becomes an empty accent span, leaving two spaces between verb and
        // phrase.
        appendColored(builder, TextUtils.isEmpty(info.getTargetNick()) ? "" : info.getTargetNick(), accentColor);
        builder.append(" ").append(after);
        return builder;
    }

    private static void appendColored(SpannableStringBuilder builder, String text, int color) {
        int start = builder.length();
        builder.append(text);
        // Spanning from the old length to the new one colours only the appended text;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends, such as the following space, out of the
        // colour.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
