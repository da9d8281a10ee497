package com.dratavan.xchat_android_core.kick;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;

/**
 * The notices of a kick (off the mic, out of the room, onto the black list) that the manager sent to
 * the room: the chat room doesn't hand a member's own messages back, so the manager's screen gets
 * them here.
 */
public class KickModel extends BaseModel {
    private static final KickModel INSTANCE = new KickModel();

    public static KickModel get() {
        return INSTANCE;
    }

    public void onSendRoomMessageSuccess(ChatRoomMessage message) {
        IMNetEaseManager.get().addMessages(message);
    }

    public void sendMessage(ChatRoomMessage message) {
        onSendRoomMessageSuccess(message);
    }
}
