package com.dratavan.xchat_android_core.share.bean;

import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldDetailInfo;

import lombok.Data;

/**
 * The card of a mini world shared in a chat: what it shows and where tapping it leads.
 */
@Data
public class InAppSharingMiniWorldInfo {
    private MiniWorldDetailInfo info;
    private String title;
    private String avatar;
    private String actionName;
    private int routerType;
    private String routerValue;
}
