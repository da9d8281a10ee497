// Stand-in for the NetEase IM SDK: its chat rooms; none is ever entered here, so a room call finds no room.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;

import java.util.Map;

public class ChatRoomService {

    /** The account is in no IM chat room, so there is no role to update. */
    public InvocationFuture<Void> updateMyRoomRole(String roomId, ChatRoomMemberUpdate update, boolean needNotify,
                                                   Map<String, Object> notifyExtension) {
        return InvocationFuture.failure(NimStore.CODE_NOT_FOUND);
    }

    /** Leaving a room the account is not in changes nothing. */
    public void exitChatRoom(String roomId) {
    }
}
