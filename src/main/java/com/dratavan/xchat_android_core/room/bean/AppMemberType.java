package com.dratavan.xchat_android_core.room.bean;

/**
 * The app's member types in a chat room; the value is the IM role (ChatRoomMember.getRole()).
 */
public enum AppMemberType {
    NORMAL(0),
    OWNER(1),
    MANGER(2),
    SUPER_ADMIN(3);

    private final int value;

    AppMemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type of an IM role; a role with no type is NORMAL. */
    public static AppMemberType typeOfValue(int value) {
        for (AppMemberType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NORMAL;
    }
}
