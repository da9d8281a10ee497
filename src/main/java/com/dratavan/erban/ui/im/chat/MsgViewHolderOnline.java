/*
 * Shows a notice that a followed user opened a room as a fixed line of text, and makes that text
 * open the user's room.
 */
package com.dratavan.erban.ui.im.chat;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.xchat_android_core.im.custom.bean.OpenRoomNotiAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A followed user went live (OpenRoomNotiAttachment); a tap enters that user's room.
 */
public class MsgViewHolderOnline extends MsgViewHolderText {

    public MsgViewHolderOnline(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        if (!(attachment instanceof OpenRoomNotiAttachment)) {
            return "";
        }
        long uid = ((OpenRoomNotiAttachment) attachment).getUid();
        // The listener is set while the text is worked out, so the uid it captures is the one of
        // the message being bound.
        tvText.setOnClickListener(v -> AVRoomActivity.start(context, uid));
        return context.getString(R.string.msg_holder_online);
    }
}
