package com.dratavan.hitball.event;

/**
 * The number of keys (hammers) the user holds, as shown.
 */
public class HitballUserkeyEvent {
    private final long userKey;

    public HitballUserkeyEvent(long userKey) {
        this.userKey = userKey;
    }

    public String getUserKey() {
        return String.valueOf(userKey);
    }
}
