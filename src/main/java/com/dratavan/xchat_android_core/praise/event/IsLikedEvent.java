package com.dratavan.xchat_android_core.praise.event;

/**
 * Posted with the answer to whether the current user follows a user.
 */
public class IsLikedEvent {
    /** Read directly by the listeners. */
    public final boolean isLiked;

    public IsLikedEvent(boolean isLiked) {
        this.isLiked = isLiked;
    }
}
