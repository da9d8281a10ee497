package com.dratavan.xchat_android_core.share.bean;

import com.dratavan.xchat_android_core.family.bean.FamilyInfo;

import lombok.Data;

/**
 * The card of a family shared in a chat: what it shows and where tapping it leads.
 */
@Data
public class InAppSharingFamilyInfo {
    private FamilyInfo info;
    private String title;
    private String avatar;
    private String actionName;
    private int routerType;
    private String routerValue;
}
