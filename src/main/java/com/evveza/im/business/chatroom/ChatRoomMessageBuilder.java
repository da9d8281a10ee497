/*
 * Each factory fills a new room message through create, which sets a random UUID as id, the room
 * as session, the CHATROOM session type, the message type and the device's current time. The text
 * and custom factories then add their content.
 */
package com.evveza.im.business.chatroom;

import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.message.constant.MsgTypeEnum;
import com.evveza.im.business.message.constant.SessionType;
import com.evveza.im.business.message.entity.MsgAttachment;

import java.util.UUID;

/**
 * Builds messages of a room, to send with ChatRoomService.sendMessage (a tip stays local).
 */
public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createTextMessage(long roomId, String text) {
        ChatRoomMessage message = create(roomId, MsgTypeEnum.text);
        message.setText(text);
        return message;
    }

    public static ChatRoomMessage createCustomMessage(long roomId, MsgAttachment attachment) {
        ChatRoomMessage message = create(roomId, MsgTypeEnum.custom);
        message.setAttachment(attachment);
        return message;
    }

    public static ChatRoomMessage createTipMessage(long roomId) {
        // A tip gets no text or attachment, only the fields create fills.
        return create(roomId, MsgTypeEnum.tip);
    }

    private static ChatRoomMessage create(long roomId, MsgTypeEnum type) {
        ChatRoomMessage message = new ChatRoomMessage();
        message.setMsgID(UUID.randomUUID().toString());
        message.setSessionId(roomId);
        message.setSessionType(SessionType.CHATROOM);
        message.setMsgType(type);
        // This is device clock time; WJClient.send replaces it with the server's time once sending
        // succeeds.
        message.setTimestamp(System.currentTimeMillis());
        return message;
    }
}
