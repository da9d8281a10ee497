package com.dratavan.xchat_android_core.bean;

import com.evveza.im.business.chatroom.entity.ChatRoomMember;

import java.util.Map;

/**
 * A mic seat of a room: its position, whether it is locked (posState 1) and whether its mic is
 * muted (micState 1), the seat's extra data and the member on it.
 */
public class RoomMicInfo {
    public static final int POS_STATE_LOCKED = 1;
    public static final int MIC_STATE_MUTED = 1;

    private int position;
    private int posState;
    private int micState;
    private Map<String, Object> ext;
    private ChatRoomMember chatRoomMember;

    public RoomMicInfo(int position) {
        this.position = position;
    }

    public boolean isMicLock() {
        return posState == POS_STATE_LOCKED;
    }

    public boolean isMicMute() {
        return micState == MIC_STATE_MUTED;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosState() {
        return posState;
    }

    public void setPosState(int posState) {
        this.posState = posState;
    }

    public int getMicState() {
        return micState;
    }

    public void setMicState(int micState) {
        this.micState = micState;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public void setChatRoomMember(ChatRoomMember chatRoomMember) {
        this.chatRoomMember = chatRoomMember;
    }
}
