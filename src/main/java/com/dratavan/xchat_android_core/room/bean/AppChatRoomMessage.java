package com.dratavan.xchat_android_core.room.bean;

import com.evveza.im.business.chatroom.entity.ChatRoomMessage;

/**
 * A message the app puts on the room's public screen itself, without sending it.
 */
public class AppChatRoomMessage extends ChatRoomMessage {
}
