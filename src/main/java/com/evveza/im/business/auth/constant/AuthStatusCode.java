package com.evveza.im.business.auth.constant;

/**
 * Login state of the SDK's account, told to the AuthServiceObserve observers.
 */
public enum AuthStatusCode {
    /** Logged in. */
    LOGINED,
    /** Logged out by the app. */
    UNLOGIN,
    /** The server closed the account's login. */
    KICK_BY_SERVER,
    /** The same account logged in on another client. */
    KICK_BY_OTHER_CLIENT,
    /** The link to the server broke. */
    LOSE_CONNECTION
}
