/*
 * bindCard fills the card with fixed title and content strings and an action that opens the
 * party's room.
 */
package com.dratavan.erban.ui.im.chat;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.xchat_android_core.miniworld.bean.OpenAudioPartyAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * A voice party opened in a mini world (OpenAudioPartyAttachment); the card enters the party's
 * room.
 */
public class MsgViewHolderAudioParty extends MsgViewHolderCard {

    public MsgViewHolderAudioParty(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindCard() {
        // For a different attachment type the card is left unbound.
        if (!(message.getAttachment() instanceof OpenAudioPartyAttachment)) {
            return;
        }
        OpenAudioPartyAttachment attachment = (OpenAudioPartyAttachment) message.getAttachment();
        showText(context.getString(R.string.msg_holder_audio_party_title),
                context.getString(R.string.msg_holder_audio_party_content));
        // Copied into a local so the click lambda keeps the room uid this message carried when it
        // was bound.
        long roomUid = attachment.getRoomUid();
        // Tapping the action starts AVRoomActivity with that room uid.
        showAction(context.getString(R.string.msg_holder_audio_party_action), v -> AVRoomActivity.start(context, roomUid));
    }
}
