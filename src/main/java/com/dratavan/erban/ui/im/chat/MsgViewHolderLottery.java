/*
 * Shows a lottery result as one line: the first non-empty of msg, content and tips in the
 * attachment's kept data, else the default lottery string.
 */
package com.dratavan.erban.ui.im.chat;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.im.custom.bean.LotteryAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A lottery result (LotteryAttachment): the text its data carries.
 */
public class MsgViewHolderLottery extends MsgViewHolderText {

    public MsgViewHolderLottery(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        if (!(attachment instanceof LotteryAttachment)) {
            return "";
        }
        // Any other attachment type has already returned an empty line above.
        return dataText((LotteryAttachment) attachment, context.getString(R.string.msg_holder_lottery));
    }
}
