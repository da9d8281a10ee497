/*
 * Holds the parts of one notification, all set once in the constructor and read through getters;
 * which parts matter depends on notifyType.
 */
package com.evveza.im.business.chatroom.entity;

import com.evveza.im.business.chatroom.constant.ChatRoomNotifyType;

import java.util.List;

/**
 * What a notification message tells: who caused it (source), whom it concerns (targets), the
 * micros that changed, or the room's new info.
 */
public class ChatRoomNotification {

    private final ChatRoomNotifyType notifyType;
    /**
     * The member who caused the event; for ENTER and EXIT it is the member who came or went.
     */
    private final ChatRoomMember source;
    private final List<ChatRoomMember> targets;
    /**
     * The micros whose lock, voice or occupant changed, for the micro notify types.
     */
    private final List<MicroInfo> micros;
    /**
     * The room's new info, which CHAT_ROOM_INFO_UPDATED notifications concern.
     */
    private final ChatRoomInfo chatRoomInfo;

    public ChatRoomNotification(ChatRoomNotifyType notifyType, ChatRoomMember source, List<ChatRoomMember> targets,
                                List<MicroInfo> micros, ChatRoomInfo chatRoomInfo) {
        this.notifyType = notifyType;
        this.source = source;
        this.targets = targets;
        this.micros = micros;
        this.chatRoomInfo = chatRoomInfo;
    }

    public ChatRoomNotifyType getNotifyType() {
        return notifyType;
    }

    public ChatRoomMember getSource() {
        return source;
    }

    public List<ChatRoomMember> getTargets() {
        return targets;
    }

    public List<MicroInfo> getMicros() {
        return micros;
    }

    public ChatRoomInfo getChatRoomInfo() {
        return chatRoomInfo;
    }
}
