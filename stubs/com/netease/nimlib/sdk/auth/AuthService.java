// Stand-in for the NetEase IM SDK: logs an account in and out of the in-memory IM.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStore;

public class AuthService {

    /** Fails with 302 without an account or token; else the account is online and gets what waited for it. */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return NimStore.get().login(info);
    }

    public void logout() {
        NimStore.get().logout();
    }
}
