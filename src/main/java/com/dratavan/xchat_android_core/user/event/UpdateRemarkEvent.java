package com.dratavan.xchat_android_core.user.event;

import com.dratavan.xchat_android_core.user.bean.RemarkInfo;

/**
 * Posted when the server accepted a new remark for a user.
 */
public class UpdateRemarkEvent {
    private final RemarkInfo data;

    public UpdateRemarkEvent(RemarkInfo data) {
        this.data = data;
    }

    public RemarkInfo getData() {
        return data;
    }
}
