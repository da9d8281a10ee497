/*
 * Shows an old-style red packet as one line: the first non-empty of msg, content and tips in its
 * kept data, else the default red-packet string.
 */
package com.dratavan.erban.ui.im.chat;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.im.custom.bean.RedPacketAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * An old-style red packet (RedPacketAttachment): the text its data carries.
 */
public class MsgViewHolderRedPacket extends MsgViewHolderText {

    public MsgViewHolderRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        // Any other attachment type shows an empty line.
        if (!(attachment instanceof RedPacketAttachment)) {
            return "";
        }
        return dataText((RedPacketAttachment) attachment, context.getString(R.string.msg_holder_red_packet));
    }
}
