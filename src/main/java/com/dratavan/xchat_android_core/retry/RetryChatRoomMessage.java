package com.dratavan.xchat_android_core.retry;

import com.evveza.im.business.chatroom.entity.ChatRoomMessage;

/**
 * A chat-room message with the count of the attempts made to send it.
 */
public class RetryChatRoomMessage {
    private ChatRoomMessage message;
    private int retryCount;

    public RetryChatRoomMessage(ChatRoomMessage message) {
        this.message = message;
    }

    public ChatRoomMessage getMessage() {
        return message;
    }

    public void setMessage(ChatRoomMessage message) {
        this.message = message;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
