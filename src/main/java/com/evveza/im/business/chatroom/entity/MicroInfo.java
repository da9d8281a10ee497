package com.evveza.im.business.chatroom.entity;

import java.util.Map;

/**
 * A micro (mic seat) of a room: its position, lock state (MicroPositionStatus value), voice state
 * (MicroMICStatus value), who sits on it (null when free) and its ext.
 */
public class MicroInfo {

    private final int position;
    private final int positionStatus;
    private final int micStatus;
    private final ChatRoomMember chatRoomMember;
    private final Map<String, Object> ext;

    public MicroInfo(int position, int positionStatus, int micStatus, ChatRoomMember chatRoomMember, Map<String, Object> ext) {
        this.position = position;
        this.positionStatus = positionStatus;
        this.micStatus = micStatus;
        this.chatRoomMember = chatRoomMember;
        this.ext = ext;
    }

    public int getPosition() {
        return position;
    }

    public int getPositionStatus() {
        return positionStatus;
    }

    public int getMicStatus() {
        return micStatus;
    }

    public ChatRoomMember getChatRoomMember() {
        return chatRoomMember;
    }

    public Map<String, Object> getExt() {
        return ext;
    }
}
