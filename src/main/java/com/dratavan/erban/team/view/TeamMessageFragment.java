package com.dratavan.erban.team.view;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * The message list and input of a team (group) chat; the screen hands it the team as it changes.
 */
public class TeamMessageFragment extends MessageFragment {
    private Team team;

    public void setTeam(Team team) {
        this.team = team;
    }
}
