package com.dratavan.xchat_android_core.auth.event;

/**
 * Posted when the server login has set the current uid (before the IM login).
 */
public class GetCurrentUidEvent {
    private boolean success;

    public GetCurrentUidEvent(boolean success) {
        this.success = success;
    }
}
