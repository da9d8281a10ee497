/*
 * Lombok data bean for one PK team: a team value with constants for none, blue and red, a score,
 * an mvp, a protector with a protection score, and the member list.
 */
package com.dratavan.xchat_android_core.room.pk.bean;

import com.dratavan.xchat_android_core.user.bean.UserInfo;

import java.util.List;

import lombok.Data;

@Data
public class PKTeamInfo {
    public static final int TEAM_NONE = 0;
    public static final int TEAM_BLUE = 1;
    public static final int TEAM_RED = 2;

    private int team;
    private long score;
    private String mvp;
    private UserInfo protector;
    private long protecScore;
    private List<PKTeamMember> teamMembers;
}
