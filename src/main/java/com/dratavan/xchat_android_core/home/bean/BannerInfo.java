package com.dratavan.xchat_android_core.home.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A banner: its picture and where a tap goes (skipType 2 a room, whose uid is skipUri; 3 a web
 * page at skipUri).
 */
@Data
public class BannerInfo implements Serializable {
    private long bannerId;
    private String bannerName;
    private String bannerPic;
    private int skipType;
    private String skipUri;
}
