package com.dratavan.xchat_android_core.room.pk.bean;

import com.dratavan.xchat_android_core.user.bean.UserInfo;

import lombok.Data;

/**
 * A user in the room's PK and the team the user is in (PKTeamInfo.TEAM_BLUE or TEAM_RED).
 */
@Data
public class PKMemberInfo {
    private UserInfo userInfo;
    private int teamId;

    public PKMemberInfo() {
    }

    public PKMemberInfo(UserInfo userInfo, int teamId) {
        this.userInfo = userInfo;
        this.teamId = teamId;
    }
}
