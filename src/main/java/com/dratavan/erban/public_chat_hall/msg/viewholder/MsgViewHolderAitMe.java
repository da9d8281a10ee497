package com.dratavan.erban.public_chat_hall.msg.viewholder;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.im.chat.MsgViewHolderText;
import com.dratavan.xchat_android_core.public_chat_hall.attachment.AitMeAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Someone @-mentioned the user in the public chat hall (AitMeAttachment): the mention's text from
 * its data, else a fixed notice.
 */
public class MsgViewHolderAitMe extends MsgViewHolderText {

    public MsgViewHolderAitMe(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        if (!(attachment instanceof AitMeAttachment)) {
            return "";
        }
        return dataText((AitMeAttachment) attachment, context.getString(R.string.msg_holder_ait_me));
    }
}
