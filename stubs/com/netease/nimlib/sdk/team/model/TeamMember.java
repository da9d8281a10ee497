// Stand-in for the NetEase IM SDK: an account's place in a team.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.io.Serializable;

/**
 * Unlike the SDK, where TeamMember is an interface, this class takes every value from its public
 * constructor.
 */
public class TeamMember implements Serializable {
    private final String tid;
    private final String account;
    private final TeamMemberType type;
    private final boolean inTeam;
    private final long joinTime;

    public TeamMember(String tid, String account, TeamMemberType type, boolean inTeam, long joinTime) {
        this.tid = tid;
        this.account = account;
        this.type = type;
        this.inTeam = inTeam;
        this.joinTime = joinTime;
    }

    public String getTid() {
        return tid;
    }

    public String getAccount() {
        return account;
    }

    public TeamMemberType getType() {
        return type;
    }

    public boolean isInTeam() {
        return inTeam;
    }

    public long getJoinTime() {
        return joinTime;
    }
}
