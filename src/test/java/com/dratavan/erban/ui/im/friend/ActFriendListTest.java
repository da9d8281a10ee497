/*
 * Checks that the contacts list holds only users who follow each other. Three users are recorded
 * in the store as following the logged-in user, who then follows back two of them through
 * PraiseModel. The list, opened from the messages tab, must show the two mutual follows and not
 * the one-way follower. A later unfollow through the same helper must drop that user when the list
 * is opened again.
 */
package com.dratavan.erban.ui.im.friend;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.fragment.MeFragmentTest;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.praise.PraiseModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.os.Looper.getMainLooper;
import static com.dratavan.erban.home.fragment.MeFragmentTest.account;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActFriendListTest {
    private final Store store = AppServer.start().store;

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    /** Follows or unfollows the user as his page's button does. */
    private static void praise(long uid, boolean praise) throws Exception {
        // done is set whether the call succeeds or fails, so the wait ends either way and the
        // outcome itself is not checked.
        AtomicBoolean done = new AtomicBoolean();
        PraiseModel.get().praise(uid, praise).subscribe((message, e) -> done.set(true));
        Screens.runUntil(done::get);
    }

    @Test
    public void usersWhoFollowEachOtherAreContactsAndOneWayFollowersAreNot() throws Exception {
        Store.Account me = account("13800286001", "阿明");
        Store.Account deer = account("13800286002", "小鹿");
        Store.Account fan = account("13800286003", "阿飞");
        Store.Account star = account("13800286004", "星星");
        MainActivity main = MeFragmentTest.openTab("13800286001", R.string.main_tab_message);
        // Each add puts me.uid into another user's follow set, so deer, fan and star all follow
        // me. Only deer and star get followed back, which leaves fan one-way.
        store.followsOf(deer.uid).add(me.uid);
        store.followsOf(fan.uid).add(me.uid);
        store.followsOf(star.uid).add(me.uid);
        praise(deer.uid, true);
        praise(star.uid, true);

        main.findViewById(R.id.tv_contact).performClick();
        ActFriendList contacts = Screens.open(ActFriendList.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 星星 stays a mutual follow throughout, so its appearance marks the list as loaded before
        // any absence is checked.
        Screens.runUntil(() -> Screens.texts(contacts).contains("星星"));
        List<String> texts = Screens.texts(contacts);
        assertTrue(texts.toString(), texts.contains("小鹿"));
        assertFalse(texts.contains("阿飞"));

        // unfollowing ends the friendship
        praise(deer.uid, false);
        main.findViewById(R.id.tv_contact).performClick();
        ActFriendList again = Screens.open(ActFriendList.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Same wait as above; without it, 小鹿 could be missing only because the list has not loaded
        // yet.
        Screens.runUntil(() -> Screens.texts(again).contains("星星"));
        assertFalse(Screens.texts(again).contains("小鹿"));
    }
}
