/*
 * Wraps a deep link's info in an event object; the info is set once by the constructor and read
 * back through its getter.
 */
package com.dratavan.xchat_android_core.linked.event;

import com.dratavan.xchat_android_core.linked.bean.LinkedInfo;

/**
 * A deep link's info arrived.
 */
public class LinkMeInfoUpdateEvent {
    private LinkedInfo linkedInfo;

    public LinkMeInfoUpdateEvent(LinkedInfo linkedInfo) {
        this.linkedInfo = linkedInfo;
    }

    public LinkedInfo getLinkedInfo() {
        return linkedInfo;
    }
}
