// Stand-in for the NetEase IM SDK: the profiles the IM keeps per account.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class UserService {

    public NimUserInfo getUserInfo(String account) {
        return NimStore.get().userInfo(account);
    }

    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        return NimStore.get().userInfos(accounts);
    }

    /** The profiles of the accounts the IM knows; fails with 404 when it knows none of them. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = NimStore.get().userInfos(accounts);
        return found.isEmpty() ? InvocationFuture.failure(NimStore.CODE_NOT_FOUND) : InvocationFuture.success(found);
    }
}
