// Stand-in for the NetEase IM SDK: observers of teams and team members as they change.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamServiceObserver {

    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        NimStore.get().teamUpdate.register(observer, register);
    }

    /** A team the logged-in account is no longer in. */
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        NimStore.get().teamRemove.register(observer, register);
    }

    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        NimStore.get().memberUpdate.register(observer, register);
    }

    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        NimStore.get().memberRemove.register(observer, register);
    }
}
