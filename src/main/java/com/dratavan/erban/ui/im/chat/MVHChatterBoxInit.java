/*
 * Shows the chatter-box-opened notice as text: getDisplayText formats the attachment's data into
 * the msg_holder_chatter_box_init string through dataText.
 */
package com.dratavan.erban.ui.im.chat;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.im.custom.bean.ChatterBoxInitAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * The chatter box opened in a private chat (ChatterBoxInitAttachment).
 */
public class MVHChatterBoxInit extends MsgViewHolderText {

    public MVHChatterBoxInit(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected CharSequence getDisplayText(MsgAttachment attachment) {
        // Any other attachment type gives empty text instead of failing on the cast.
        if (!(attachment instanceof ChatterBoxInitAttachment)) {
            return "";
        }
        return dataText((ChatterBoxInitAttachment) attachment, context.getString(R.string.msg_holder_chatter_box_init));
    }
}
