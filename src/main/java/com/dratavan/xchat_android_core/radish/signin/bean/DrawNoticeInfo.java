package com.dratavan.xchat_android_core.radish.signin.bean;

import lombok.Data;

/**
 * A line of the sign-in marquee: a user (by erbanNo) and the gold they drew from the pool.
 */
@Data
public class DrawNoticeInfo {
    private long erbanNo;
    private String nick;
    private long goldNum;
}
