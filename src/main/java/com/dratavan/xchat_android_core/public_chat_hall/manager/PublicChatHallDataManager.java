package com.dratavan.xchat_android_core.public_chat_hall.manager;

import android.text.TextUtils;

import com.dratavan.xchat_android_core.initial.InitialModel;

/**
 * The public chat hall: its uid comes with the app's initial data and is also its chat room's id;
 * whether I am one of its admins is set by the hall's screen.
 */
public class PublicChatHallDataManager {

    private static final PublicChatHallDataManager INSTANCE = new PublicChatHallDataManager();

    private boolean roomAdmin;

    public static PublicChatHallDataManager get() {
        return INSTANCE;
    }

    public String getPublicChatHallUid() {
        return InitialModel.get().getPublicChatHallUid();
    }

    /** The hall's chat room id, 0 while the initial data has no hall. */
    public long getPublicChatHallId() {
        String uid = getPublicChatHallUid();
        return TextUtils.isEmpty(uid) ? 0 : Long.parseLong(uid);
    }

    public boolean isRoomAdmin() {
        return roomAdmin;
    }

    public void setRoomAdmin(boolean roomAdmin) {
        this.roomAdmin = roomAdmin;
    }
}
