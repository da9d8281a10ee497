/*
 * Checks that NewUserListActivity lists users newest first, in pages of 20, and asks for the next
 * page when scrolled to its end. Twenty-one users are made and a twenty-second logs in, so one
 * page cannot hold them all. The screen is started through its own start method from a bare
 * Activity.
 */
package com.dratavan.erban.home.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewUserListActivityTest {

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    @Test
    public void theNewUsersComeNewestFirstAPageAtATimeAsTheListScrollsToItsEnd() throws Exception {
        // Together with the user who logs in, these are 22 new users, more than one page of 20.
        for (int i = 1; i <= 21; i++) {
            HomeRooms.user("新人" + i);
        }
        HomeRooms.login(HomeRooms.user("小鹿"));

        // no screen of the app opens it yet: started as its own start method starts it, from a screen
        NewUserListActivity.start(Robolectric.setupActivity(Activity.class));
        NewUserListActivity screen = Screens.open(NewUserListActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_list);
        BaseQuickAdapter<UserInfo, ?> adapter = (BaseQuickAdapter<UserInfo, ?>) list.getAdapter();
        Screens.runUntil(() -> adapter.getData().size() == 20);
        // The logged-in user was made last, so he heads the list, followed by 新人21.
        assertEquals("小鹿", adapter.getData().get(0).getNick());
        assertEquals("新人21", adapter.getData().get(1).getNick());

        // scrolled to its end the list asks for the next page
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        list.scrollToPosition(adapter.getItemCount() - 1);
        list.layout(0, 0, 1080, 20000);
        Screens.runUntil(() -> adapter.getData().size() > 20);
        List<String> nicks = new ArrayList<>();
        Set<Long> uids = new HashSet<>();
        for (UserInfo user : adapter.getData()) {
            nicks.add(user.getNick());
            uids.add(user.getUid());
        }
        // 新人1, made first, is expected in the combined list only after the later page arrives; on
        // failure the message prints the nicks.
        assertTrue(nicks.toString(), nicks.contains("新人1"));
        // Equal sizes mean no uid is repeated across the pages.
        assertEquals(nicks.size(), uids.size());
    }
}
