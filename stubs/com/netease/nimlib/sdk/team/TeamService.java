// Stand-in for the NetEase IM SDK: the teams and members the IM server holds (it makes them, see NimStore).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamService {

    /** Fails with 404 for an unknown team. */
    public InvocationFuture<Team> queryTeam(String tid) {
        Team team = NimStore.get().team(tid);
        return team == null ? InvocationFuture.failure(NimStore.CODE_NOT_FOUND) : InvocationFuture.success(team);
    }

    public Team queryTeamBlock(String tid) {
        return NimStore.get().team(tid);
    }

    /** The teams of the logged-in account. */
    public InvocationFuture<List<Team>> queryTeamList() {
        return InvocationFuture.success(NimStore.get().myTeams());
    }

    public InvocationFuture<List<TeamMember>> queryMemberList(String tid) {
        List<TeamMember> members = NimStore.get().members(tid);
        return members == null ? InvocationFuture.failure(NimStore.CODE_NOT_FOUND) : InvocationFuture.success(members);
    }

    /** Which of the team's messages the logged-in account is told about; it must be a member. */
    public InvocationFuture<Void> muteTeam(String tid, TeamMessageNotifyTypeEnum notifyType) {
        return NimStore.get().setTeamNotify(tid, notifyType);
    }
}
