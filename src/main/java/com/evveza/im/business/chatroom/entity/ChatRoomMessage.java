package com.evveza.im.business.chatroom.entity;

import com.evveza.im.business.message.entity.IMMessage;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A chat room message; its session id is the room id. On a received message customInfo is the
 * localExt that the sender set on its copy before sending (null on the sender's own copy), and a
 * notification message carries its ChatRoomNotification.
 */
@Getter
@Setter
public class ChatRoomMessage extends IMMessage {

    private long sessionId;

    private Map<String, String> customInfo;

    private ChatRoomNotification notification;
}
