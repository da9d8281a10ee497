// Stand-in for the NetEase IM SDK: the logged-in account's friends, black list and muted accounts.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStore;

import java.util.List;

public class FriendService {

    public boolean isMyFriend(String account) {
        return NimStore.get().isFriend(account);
    }

    public List<String> getFriendAccounts() {
        return NimStore.get().friendAccounts();
    }

    /** Fails with 404 for an account the IM does not know. */
    public InvocationFuture<Void> addFriend(String account) {
        return NimStore.get().setFriend(account, true);
    }

    public InvocationFuture<Void> deleteFriend(String account) {
        return NimStore.get().setFriend(account, false);
    }

    /** Messages of a black-listed account no longer reach this one. */
    public InvocationFuture<Void> addToBlackList(String account) {
        return NimStore.get().setBlack(account, true);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        return NimStore.get().setBlack(account, false);
    }

    public boolean isInBlackList(String account) {
        return NimStore.get().isInBlackList(account);
    }

    public List<String> getBlackList() {
        return NimStore.get().blackList();
    }

    public boolean isNeedMessageNotify(String account) {
        return NimStore.get().isNeedMessageNotify(account);
    }

    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        return NimStore.get().setMessageNotify(account, notify);
    }
}
