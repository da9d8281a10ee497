package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A room of the home page's make-friends (connected mics) strip.
 */
@Data
public class MakeFriendRoomInfo implements Serializable {
    private long uid;
    private String title;
    private String avatar;
    private String thumbnailUrl;
    private long popularValue;
}
