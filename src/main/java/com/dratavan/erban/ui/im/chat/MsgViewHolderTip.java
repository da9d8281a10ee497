/*
 * Shows a private-chat tip as one line: the first non-empty of msg, content and tips in its kept
 * data, else the default tip string.
 */
package com.dratavan.erban.ui.im.chat;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.im.custom.bean.ImTipAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A tip in a private chat (ImTipAttachment): the text its data carries.
 */
public class MsgViewHolderTip extends MsgViewHolderText {

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        // Any other attachment type shows an empty line.
        if (!(attachment instanceof ImTipAttachment)) {
            return "";
        }
        return dataText((ImTipAttachment) attachment, context.getString(R.string.msg_holder_tip));
    }
}
