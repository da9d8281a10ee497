package com.dratavan.xchat_android_core.share.bean;

import com.dratavan.xchat_android_core.team.bean.TeamInfo;

import lombok.Data;

/**
 * The card of a group shared in a chat: what it shows and where tapping it leads.
 */
@Data
public class InAppSharingTeamInfo {
    private TeamInfo info;
    private String title;
    private String avatar;
    private String actionName;
    private int routerType;
    private String routerValue;
}
