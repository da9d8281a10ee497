/*
 * Supplies the text of a red-packet claim tip: a formatted string that holds the claimer's nick.
 */
package com.dratavan.erban.luckymoney.viewholder;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.im.chat.MsgViewHolderText;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyTipsAttachment;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * The tip in a team chat that someone claimed a red packet (LuckyMoneyTipsAttachment): who claimed
 * it.
 */
public class LuckyMoneyTipsViewHolder extends MsgViewHolderText {

    public LuckyMoneyTipsViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        // Any other attachment type yields empty text rather than a failed cast.
        if (!(attachment instanceof LuckyMoneyTipsAttachment)) {
            return "";
        }
        LuckyMoneyInfo info = ((LuckyMoneyTipsAttachment) attachment).getLuckyMoneyInfo();
        // A null info still formats the tip, with an empty name in place of the nick.
        return context.getString(R.string.msg_holder_lucky_money_tips, info == null ? "" : nonNull(info.getNick()));
    }
}
