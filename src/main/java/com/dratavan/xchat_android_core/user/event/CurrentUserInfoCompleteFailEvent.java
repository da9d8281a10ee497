package com.dratavan.xchat_android_core.user.event;

/**
 * Posted when completing the new user's profile failed; carries the reason.
 */
public class CurrentUserInfoCompleteFailEvent {
    private final String error;

    public CurrentUserInfoCompleteFailEvent(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
