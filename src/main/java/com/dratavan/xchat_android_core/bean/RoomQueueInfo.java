package com.dratavan.xchat_android_core.bean;

import com.dratavan.xchat_android_core.room.giftvalue.bean.GiftValueData;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;

/**
 * A mic seat with the member sitting on it, if any, and that member's gender and group type.
 */
public class RoomQueueInfo {
    public RoomMicInfo mRoomMicInfo;
    public int gender;
    public int groupType;
    /** The member on the seat, or null for an empty seat. */
    public ChatRoomMember mChatRoomMember;
    /** The gift value shown on the seat (giftvalue). */
    public GiftValueData giftValueData;

    public RoomQueueInfo(RoomMicInfo roomMicInfo, ChatRoomMember chatRoomMember) {
        this.mRoomMicInfo = roomMicInfo;
        this.mChatRoomMember = chatRoomMember;
    }

    public ChatRoomMember getMChatRoomMember() {
        return mChatRoomMember;
    }

    public void setMChatRoomMember(ChatRoomMember chatRoomMember) {
        this.mChatRoomMember = chatRoomMember;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
