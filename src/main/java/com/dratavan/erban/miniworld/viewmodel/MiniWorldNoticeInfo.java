/*
 * Holds the six values a world notice is shown with; they are set once in the constructor and only
 * read back through getters. MiniWorldGuestPagePresenter builds one with the owner's uid, avatar
 * and nick, the owner tag icon and an empty time.
 */
package com.dratavan.erban.miniworld.viewmodel;

import android.support.annotation.DrawableRes;

/**
 * 世界公告: the notice of a world as its page shows it, with who posted it and when.
 */
public class MiniWorldNoticeInfo {

    private long originatorUid;
    private String originatorAvatar;
    private String originatorNick;
    /**
     * The icon beside the poster's nick.
     */
    @DrawableRes
    private int nickIconRes;
    /**
     * Display text rather than a timestamp; it may be empty.
     */
    private String noticeTime;
    /**
     * Raw text; MiniWorldNoticePresenter.parseNoticeContent turns its escaped line breaks and web
     * addresses into display form.
     */
    private String noticeContent;

    public MiniWorldNoticeInfo(long originatorUid, String originatorAvatar, String originatorNick,
                               @DrawableRes int nickIconRes, String noticeTime, String noticeContent) {
        this.originatorUid = originatorUid;
        this.originatorAvatar = originatorAvatar;
        this.originatorNick = originatorNick;
        this.nickIconRes = nickIconRes;
        this.noticeTime = noticeTime;
        this.noticeContent = noticeContent;
    }

    public long getOriginatorUid() {
        return originatorUid;
    }

    public String getOriginatorAvatar() {
        return originatorAvatar;
    }

    public String getOriginatorNick() {
        return originatorNick;
    }

    @DrawableRes
    public int getNickIconRes() {
        return nickIconRes;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public String getNoticeContent() {
        return noticeContent;
    }
}
