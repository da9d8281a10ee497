package com.dratavan.xchat_android_core.public_chat_hall.manager;

import com.dratavan.xchat_android_core.initial.InitialModel;

/**
 * The public chat hall: its owner uid comes with the app's initial data; its chat room id and
 * whether I am one of its admins are set by the hall's screen once it has entered the hall.
 */
public class PublicChatHallDataManager {

    private static final PublicChatHallDataManager INSTANCE = new PublicChatHallDataManager();

    private long publicChatHallId;
    private boolean roomAdmin;

    public static PublicChatHallDataManager get() {
        return INSTANCE;
    }

    public String getPublicChatHallUid() {
        return InitialModel.get().getPublicChatHallUid();
    }

    public long getPublicChatHallId() {
        return publicChatHallId;
    }

    public void setPublicChatHallId(long publicChatHallId) {
        this.publicChatHallId = publicChatHallId;
    }

    public boolean isRoomAdmin() {
        return roomAdmin;
    }

    public void setRoomAdmin(boolean roomAdmin) {
        this.roomAdmin = roomAdmin;
    }
}
