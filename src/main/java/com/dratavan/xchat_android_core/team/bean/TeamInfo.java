package com.dratavan.xchat_android_core.team.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * A family group: the server's id, the IM team's id (tid), its name, icon and whether joining needs
 * approval.
 */
@Data
public class TeamInfo implements Serializable {
    private String id;
    private String tid;
    private String familyId;
    private String name;
    private String icon;
    private boolean isVerify;
    private int memberCount;
}
