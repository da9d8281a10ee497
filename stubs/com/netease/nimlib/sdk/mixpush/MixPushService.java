// Stand-in for the NetEase IM SDK: third-party push; there is no push channel here, so switching it only answers.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStore;

public class MixPushService {

    /** Needs a logged-in account, like the real call. */
    public InvocationFuture<Void> enable(boolean enable) {
        return NimStore.get().requireLogin();
    }
}
