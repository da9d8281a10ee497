/*
 * bindCard joins the attachment's topic contents into one block and shows it under the chatter-box
 * title.
 */
package com.dratavan.erban.ui.im.chat;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.im.chatterbox.TopicBoxItemInfo;
import com.dratavan.xchat_android_core.im.custom.bean.ChatterBoxAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * The chatter box's topics sent into a private chat (ChatterBoxAttachment), one topic a line.
 */
public class MVHChatterBoxStart extends MsgViewHolderCard {

    public MVHChatterBoxStart(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindCard() {
        // For a different attachment type the card is left as it was.
        if (!(message.getAttachment() instanceof ChatterBoxAttachment)) {
            return;
        }
        ChatterBoxAttachment attachment = (ChatterBoxAttachment) message.getAttachment();
        StringBuilder topics = new StringBuilder();
        // A null list, null items and null contents are skipped. Newlines go only between kept
        // topics, so topics A, null and B become A, a newline, then B, with no trailing break.
        if (attachment.listArray != null) {
            for (TopicBoxItemInfo item : attachment.listArray) {
                if (item == null || item.getContent() == null) {
                    continue;
                }
                if (topics.length() > 0) {
                    topics.append('\n');
                }
                topics.append(item.getContent());
            }
        }
        showText(context.getString(R.string.msg_holder_chatter_box_title), topics);
    }
}
