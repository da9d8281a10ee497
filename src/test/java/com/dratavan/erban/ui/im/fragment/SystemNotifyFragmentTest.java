/*
 * Drives the main screen's messages tab through a login, two text notices from the system account,
 * and a click on the notice tab. It checks the tab's unread count and the listed texts. A
 * UserLoads subscriber on the default EventBus counts login-user loads, and the test sends only
 * after a second load, since each load empties the notice list. Each step polls through
 * Screens.runUntil instead of waiting a fixed time.
 */
package com.dratavan.erban.ui.im.fragment;

import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.fragment.MeFragmentTest;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.user.event.LoadLoginUserInfoEvent;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemNotifyFragmentTest {
    /** The system account the app reads notices from when the server names none. */
    private static final String SYSTEM_ACCOUNT = "90417410";

    private final Store store = AppServer.start().store;
    private final UserLoads userLoads = new UserLoads();

    @After
    public void tearDown() throws Exception {
        // The default EventBus outlives the test, so leaving the subscriber registered would keep
        // it counting during later tests.
        EventBus.getDefault().unregister(userLoads);
        Screens.logout();
    }

    @Test
    public void theMessagesTabCountsTheSystemNoticesAndListsThem() throws Exception {
        Store.Account me = store.addAccount("13800287201", "secret");
        store.user(me.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        // Registered only after the account exists, so the count starts from zero for this test's
        // loads.
        EventBus.getDefault().register(userLoads);
        MainActivity screen = MeFragmentTest.openTab("13800287201", R.string.main_tab_message);
        // the login's load, then the main screen's auto login's
        Screens.runUntil(() -> userLoads.count.get() >= 2 && String.valueOf(me.uid).equals(NimStore.get().getCurrentAccount()));

        // Both notices go to the user's uid as P2P text from the system account, so the tab should
        // then read 通知(2).
        for (String notice : Arrays.asList("欢迎来到这里", "你的头像已通过审核")) {
            NimStore.get().send(SYSTEM_ACCOUNT,
                    MessageBuilder.createTextMessage(String.valueOf(me.uid), SessionTypeEnum.P2P, notice));
        }
        TextView noticeTab = screen.findViewById(R.id.tv_notice_tab);
        Screens.runUntil(() -> "通知(2)".contentEquals(noticeTab.getText()));

        noticeTab.performClick();
        // the list shows on later frames
        Screens.runUntil(() -> {
            // Advances the main looper 100 ms on each poll, so work posted for later frames runs
            // before the texts are read.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return Screens.texts(screen).containsAll(Arrays.asList("欢迎来到这里", "你的头像已通过审核"));
        });
        // Once the list has been viewed, the count is expected to drop, leaving the bare tab
        // title.
        Screens.runUntil(() -> "通知".contentEquals(noticeTab.getText()));
    }

    /** Counts the login user's loads: the notice list empties on each, so the test waits for the main screen's own. */
    public static class UserLoads {
        final AtomicInteger count = new AtomicInteger();

        @Subscribe
        public void onLoadLoginUserInfoEvent(LoadLoginUserInfoEvent event) {
            // An AtomicInteger lets the runUntil condition read the count whatever thread posts
            // the event.
            count.incrementAndGet();
        }
    }
}
