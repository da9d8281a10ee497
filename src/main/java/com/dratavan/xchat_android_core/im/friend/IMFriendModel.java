/*
 * A singleton that answers friend questions by asking the IM SDK's FriendService on each call. It
 * keeps no state of its own.
 */
package com.dratavan.xchat_android_core.im.friend;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.List;

/** The logged-in account's IM friends, as the IM SDK keeps them. */
public class IMFriendModel {

    private static final IMFriendModel INSTANCE = new IMFriendModel();

    public static IMFriendModel get() {
        return INSTANCE;
    }

    public boolean isMyFriend(String account) {
        // The service is fetched from NIMClient on each call, so nothing is cached here.
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    public List<String> getMyFriendsAccounts() {
        // The list is whatever the SDK returns for the logged-in account.
        return NIMClient.getService(FriendService.class).getFriendAccounts();
    }
}
