package com.evveza.im.business.auth;

import com.evveza.im.WJClient;
import com.evveza.im.business.Observer;
import com.evveza.im.business.auth.constant.AuthStatusCode;

public class AuthServiceObserve {

    private final WJClient client;

    public AuthServiceObserve(WJClient client) {
        this.client = client;
    }

    /** register true adds the observer of login states, false removes it. */
    public void observeOnlineStatus(Observer<AuthStatusCode> observer, boolean register) {
        client.onlineStatus.register(observer, register);
    }
}
