/*
 * Binds a shared-room card: when the message carries a MentoringSharingRoomAttachment, it shows
 * the room's picture, title and text, and adds an enter-room action that opens AVRoomActivity for
 * the room's uid.
 */
package com.dratavan.tutu.mentoring_relationship.viewholder;

import android.text.TextUtils;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.ui.im.chat.MsgViewHolderCard;
import com.dratavan.xchat_android_core.mentoring_relationship.attachment.MentoringSharingRoomAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A room the master shares with the apprentice (MentoringSharingRoomAttachment): the room's picture,
 * title and text; the card enters the room.
 */
public class MentoringSharingRoomViewHolder extends MsgViewHolderCard {

    public MentoringSharingRoomViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindCard() {
        // Any other attachment leaves the card as it is instead of failing the cast below.
        if (!(message.getAttachment() instanceof MentoringSharingRoomAttachment)) {
            return;
        }
        MentoringSharingRoomAttachment attachment = (MentoringSharingRoomAttachment) message.getAttachment();
        // With an empty picture address showImage is not called, so the image view is left
        // untouched.
        if (!TextUtils.isEmpty(attachment.getAvatar())) {
            showImage(attachment.getAvatar());
        }
        showText(attachment.getTitle(), attachment.getContent());
        // The uid is read once here, so the click lambda keeps the value from this bind.
        long roomUid = attachment.getRoomUid();
        showAction(context.getString(R.string.msg_holder_enter_room), v -> AVRoomActivity.start(context, roomUid));
    }
}
