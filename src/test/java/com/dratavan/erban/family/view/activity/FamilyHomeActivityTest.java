/*
 * Checks that a family member's page leads to the family home and on to its member list. The test
 * puts a FamilyInfo straight into the Store, gives two users its id and logs in as a third user.
 * It then follows the clicks from UserInfoActivity to FamilyHomeActivity and
 * FamilyMemberListActivity. The MainActivity controller kept in main is destroyed in tearDown
 * before logging out.
 */
package com.dratavan.erban.family.view.activity;

import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.family.bean.FamilyInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FamilyHomeActivityTest {
    /**
     * Set by the test and destroyed in tearDown.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() throws Exception {
        main.destroy();
        Screens.logout();
    }

    @Test
    public void aMembersFamilyOpensFromHisPageWithItsMembers() throws Exception {
        Store store = AppServer.start().store;
        FamilyInfo family = new FamilyInfo();
        // A fresh Store id, as a string, is both the key under which the family is stored and the
        // value each member's profile points at.
        family.setFamilyId(String.valueOf(store.newId()));
        family.setFamilyName("星光家族");
        store.families.put(family.getFamilyId(), family);
        Store.Account member = HomeRooms.user("族长老王");
        store.user(member.uid).setFamilyId(family.getFamilyId());
        store.user(HomeRooms.user("族员小李").uid).setFamilyId(family.getFamilyId());
        // The viewer is a third user who is not in the family.
        HomeRooms.login(HomeRooms.user("路人阿强"));
        main = Robolectric.buildActivity(MainActivity.class).setup();

        // The page is started for the member's uid, not the logged-in viewer's.
        UserInfoActivity.Launcher.start(main.get(), member.uid);
        UserInfoActivity page = Screens.open(UserInfoActivity.class);
        Screens.runUntil(() -> page.findViewById(R.id.rl_family_layout) != null);
        page.findViewById(R.id.rl_family_layout).performClick();

        FamilyHomeActivity home = Screens.open(FamilyHomeActivity.class);
        TextView members = home.findViewById(R.id.tv_family_members);
        // Two users carry the family id, so the label reads (2).
        Screens.runUntil(() -> members.getText().toString().equals("家族成员 (2)"));
        assertEquals("星光家族", ((TextView) home.findViewById(R.id.tv_family_name)).getText().toString());
        members.performClick();

        FamilyMemberListActivity list = Screens.open(FamilyMemberListActivity.class);
        // Member names arrive asynchronously; once one name is there, the other is checked
        // directly.
        Screens.runUntil(() -> Screens.texts(list).contains("族员小李"));
        assertTrue(Screens.texts(list).contains("族长老王"));
    }
}
