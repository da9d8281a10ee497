package com.dratavan.xchat_android_core.bean;

/**
 * A mic seat with the member sitting on it, if any, and that member's gender and group type.
 */
public class RoomQueueInfo {
    public RoomMicInfo mRoomMicInfo;
    public int gender;
    public int groupType;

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
