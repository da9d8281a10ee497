package com.dratavan.xchat_android_core.team.bean;

import java.util.List;

import lombok.Data;

/**
 * A page of a group's members, with the group's member count.
 */
@Data
public class RespTeamMemberInfo {
    private int count;
    private List<TeamMemberInfo> members;
}
