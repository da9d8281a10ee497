package com.dratavan.erban.ui.im.avtivity;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.List;

import io.reactivex.Single;

/**
 * The logged-in account's IM black list, kept by the NetEase IM: a black-listed account's messages
 * no longer reach this one.
 */
public class BlackListManager {

    private static final BlackListManager INSTANCE = new BlackListManager();

    public static BlackListManager get() {
        return INSTANCE;
    }

    /**
     * Emits the account once the IM has black-listed it (on the main thread).
     */
    public Single<String> addToBlackList(String account) {
        return Single.defer(() -> emitWhenDone(
                NIMClient.getService(FriendService.class).addToBlackList(account), account, "加入黑名单失败"));
    }

    /**
     * Emits the account once the IM has taken it off the black list (on the main thread).
     */
    public Single<String> removeFromBlackList(String account) {
        return Single.defer(() -> emitWhenDone(
                NIMClient.getService(FriendService.class).removeFromBlackList(account), account, "移除黑名单失败"));
    }

    private static Single<String> emitWhenDone(InvocationFuture<Void> call, String account, String failure) {
        return Single.create(emitter -> call.setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                emitter.onSuccess(account);
            }

            @Override
            public void onFailed(int code) {
                emitter.onError(new Exception(failure + " code:" + code));
            }

            @Override
            public void onException(Throwable exception) {
                emitter.onError(exception);
            }
        }));
    }

    /**
     * The black-listed accounts; empty when no one is logged in to the IM.
     */
    public List<String> getBlackList() {
        return NIMClient.getService(FriendService.class).getBlackList();
    }

    public boolean isInBlackList(String account) {
        return NIMClient.getService(FriendService.class).isInBlackList(account);
    }
}
