/*
 * One immutable event for both outcomes of a follow or unfollow. Both public constructors lead to
 * the private one: the two-argument form marks success with no error, the three-argument form
 * marks failure.
 */
package com.dratavan.xchat_android_core.praise.event;

/**
 * Posted when a follow (praise true) or unfollow of a user ended; when it failed, carries the
 * reason.
 */
public class PraiseEvent {
    private final long likedUid;
    private final boolean praise;
    private final boolean failed;
    private final String error;

    public PraiseEvent(long likedUid, boolean praise) {
        this(likedUid, praise, false, null);
    }

    /**
     * failed is set true here even when error is null, so listeners should test isFailed rather
     * than the error.
     */
    public PraiseEvent(long likedUid, boolean praise, String error) {
        this(likedUid, praise, true, error);
    }

    private PraiseEvent(long likedUid, boolean praise, boolean failed, String error) {
        this.likedUid = likedUid;
        this.praise = praise;
        this.failed = failed;
        this.error = error;
    }

    public long getLikedUid() {
        return likedUid;
    }

    public boolean isPraise() {
        return praise;
    }

    public boolean isFailed() {
        return failed;
    }

    public String getError() {
        return error;
    }
}
