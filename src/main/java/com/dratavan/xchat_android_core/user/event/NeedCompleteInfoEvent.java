package com.dratavan.xchat_android_core.user.event;

/**
 * Posted after a login when the user may not enter the app yet (nick or avatar missing, or no
 * phone bound); carries whether the user must bind a phone first (else the profile is to be
 * completed).
 */
public class NeedCompleteInfoEvent {
    private final boolean bindPhone;

    public NeedCompleteInfoEvent(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }
}
