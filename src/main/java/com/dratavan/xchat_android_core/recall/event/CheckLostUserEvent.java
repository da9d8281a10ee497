package com.dratavan.xchat_android_core.recall.event;

import com.dratavan.xchat_android_core.recall.bean.CheckLostUserInfo;

/**
 * Posted with the answer of the lost-user check; data is null when the check failed.
 */
public class CheckLostUserEvent {
    private final CheckLostUserInfo data;
    private final boolean failed;

    public CheckLostUserEvent(CheckLostUserInfo data, boolean failed) {
        this.data = data;
        this.failed = failed;
    }

    public CheckLostUserInfo getData() {
        return data;
    }

    public boolean isFailed() {
        return failed;
    }
}
