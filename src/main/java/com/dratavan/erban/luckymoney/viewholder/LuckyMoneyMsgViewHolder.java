/*
 * Fills a chat card for a red-packet message. The title is the packet's own message or a default
 * string, and the second line is built from the nick; it gets a claimed mark when claimStatus is
 * 1. A message without a LuckyMoneyAttachment, or whose info is null, returns before showText.
 */
package com.dratavan.erban.luckymoney.viewholder;

import android.text.TextUtils;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.im.chat.MsgViewHolderCard;
import com.dratavan.xchat_android_core.im.custom.bean.LuckyMoneyAttachment;
import com.dratavan.xchat_android_core.luckymoney.LuckyMoneyInfo;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A red packet sent into a team chat (LuckyMoneyAttachment): its message, whose packet it is, and
 * whether the user has claimed it (claimStatus 1).
 */
public class LuckyMoneyMsgViewHolder extends MsgViewHolderCard {

    public LuckyMoneyMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindCard() {
        if (!(message.getAttachment() instanceof LuckyMoneyAttachment)) {
            return;
        }
        LuckyMoneyInfo info = ((LuckyMoneyAttachment) message.getAttachment()).getLuckyMoneyInfo();
        if (info == null) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so either falls back to the default
        // title.
        String title = TextUtils.isEmpty(info.getMessage()) ? context.getString(R.string.msg_holder_lucky_money_default)
                : info.getMessage();
        String owner = context.getString(R.string.msg_holder_lucky_money_owner, info.getNick() == null ? "" : info.getNick());
        if (info.getClaimStatus() == 1) {
            owner = owner + " · " + context.getString(R.string.msg_holder_lucky_money_claimed);
        }
        showText(title, owner);
    }
}
