/*
 * Tests joining a hall's open group from a member's user page. The member gets a hall id in the
 * store, and another user logs in and opens that member's UserInfoActivity from MainActivity and
 * taps the apply-team button. The test reads the team id from the "account" extra of the
 * HallTeamMessageActivity that starts, then checks in NimStore that the logged-in user is a member
 * and that the team name is built from the hall id.
 */
package com.dratavan.erban.module_hall.team.activity;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.team.model.TeamMember;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HallTeamMessageActivityTest {
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() throws Exception {
        main.destroy();
        Screens.logout();
    }

    @Test
    public void joiningAHallsOpenGroupFromItsMembersPageOpensTheGroupChat() throws Exception {
        Store store = AppServer.start().store;
        Store.Account member = HomeRooms.user("厅员小周");
        store.user(member.uid).setHallId(store.newId());
        Store.Account me = HomeRooms.user("阿明");
        HomeRooms.login(me);
        main = Robolectric.buildActivity(MainActivity.class).setup();

        UserInfoActivity.Launcher.start(main.get(), member.uid);
        UserInfoActivity page = Screens.open(UserInfoActivity.class);
        // The button only exists once the user page has loaded the member.
        Screens.runUntil(() -> page.findViewById(R.id.stv_apply_team) != null);
        page.findViewById(R.id.stv_apply_team).performClick();

        HallTeamMessageActivity chat = Screens.open(HallTeamMessageActivity.class);
        String teamId = chat.getIntent().getStringExtra("account");
        boolean joined = false;
        for (TeamMember m : NimStore.get().members(teamId)) {
            // The |= means any member whose account equals my uid as a string makes joined true.
            joined |= m.getAccount().equals(String.valueOf(me.uid));
        }
        assertTrue(joined);
        // For example, a hall id of 42 gives the name 厅42公开群.
        assertEquals("厅" + store.user(member.uid).getHallId() + "公开群", NimStore.get().team(teamId).getName());
    }
}
