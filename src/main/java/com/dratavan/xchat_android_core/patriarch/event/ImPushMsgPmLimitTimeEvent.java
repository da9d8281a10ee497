package com.dratavan.xchat_android_core.patriarch.event;

/**
 * The patriarch (parent) mode's time limit was reached; data is the text to show.
 */
public class ImPushMsgPmLimitTimeEvent {
    private String data;

    public ImPushMsgPmLimitTimeEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
