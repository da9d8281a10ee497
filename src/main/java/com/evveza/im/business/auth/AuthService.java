package com.evveza.im.business.auth;

import com.evveza.im.WJClient;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;

/**
 * Logs the SDK's account in and out. Login states reach AuthServiceObserve's observers.
 */
public class AuthService {

    private final WJClient client;

    public AuthService(WJClient client) {
        this.client = client;
    }

    /**
     * Logs in with the token that the app's server gave the account; onSuccess gets the uid.
     * While logged in it fails with 1001.
     */
    public void login(String token, CallBack<String, ErrorResult> callBack) {
        client.login(token, callBack);
    }

    /** Leaves every room and logs out; callBack may be null. */
    public void logout(CallBack<String, ErrorResult> callBack) {
        client.logout(callBack);
    }
}
