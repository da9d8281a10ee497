package com.evveza.im.business.chatroom;

import com.evveza.im.WJClient;
import com.evveza.im.business.Observer;
import com.evveza.im.business.chatroom.entity.ChatRoomKickOutEvent;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.ChatRoomStatusChangeData;

import java.util.List;

/**
 * Observers of what the server pushes about chat rooms; register true adds an observer, false
 * removes it.
 */
public class ChatRoomServiceObserver {

    private final WJClient client;

    public ChatRoomServiceObserver(WJClient client) {
        this.client = client;
    }

    /** Messages of the rooms entered (others' messages and every notification) and system messages. */
    public void observeReceiveMessage(Observer<ChatRoomMessage> observer, boolean register) {
        client.messages.register(observer, register);
    }

    /** This client was put out of a room. */
    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        client.kickOuts.register(observer, register);
    }

    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        client.roomStatus.register(observer, register);
    }

    /** The ids of the rooms this client is in, each time they change. */
    public void observeHasInRoomIds(Observer<List<Long>> observer, boolean register) {
        client.roomIds.register(observer, register);
    }
}
