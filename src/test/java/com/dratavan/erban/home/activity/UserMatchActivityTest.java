/*
 * Tests UserMatchActivity under Robolectric in three cases. A match with a girl already queued on
 * the server opens a chat with her. The filter picked in the dialog is still checked on the next
 * match screen. A cancelled match does not show the timeout toast later. The girl is queued by a
 * direct post to /match/isomerism/add. The timeout test replaces RxJava's computation scheduler
 * with a TestScheduler to move time by hand, and resets it in finally.
 */
package com.dratavan.erban.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.erban.ui.im.avtivity.NimP2PMessageActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserMatchActivityTest {

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    @Test
    public void matchingWithAGirlWaitingOpensTheChatWithHer() throws Exception {
        Store store = AppServer.start().store;
        Store.Account girl = HomeRooms.user("小雪");
        // The girl and the boy get different gender values, 2 and 1.
        store.user(girl.uid).setGender(2);
        Store.Account boy = HomeRooms.user("阿杰");
        store.user(boy.uid).setGender(1);
        // The girl is queued on the server before the boy logs in.
        HomeRooms.post("/match/isomerism/add", "uid", String.valueOf(girl.uid));
        HomeRooms.login(boy);

        // AllGameActivity's first cell (找玩友) opens the match screen
        UserMatchActivity match = Robolectric.buildActivity(UserMatchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserMatchActivity.class)).setup().get();
        match.findViewById(R.id.tv_match).performClick();
        Screens.runUntil(() -> {
            // Each check moves the main looper forward 500 ms so delayed steps run, and the screen
            // finishes once the chat is started.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return match.isFinishing();
        });
        // The next started activity must be the chat, with the girl's uid as a string in its
        // account extra.
        Intent chat = shadowOf(match).getNextStartedActivity();
        assertEquals(NimP2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(girl.uid), chat.getStringExtra("account"));
    }

    @Test
    public void theFilterPickedIsCheckedAgainOnTheNextMatchScreen() throws Exception {
        HomeRooms.login(HomeRooms.user("小林"));
        UserMatchActivity match = Robolectric.buildActivity(UserMatchActivity.class).setup().get();
        match.findViewById(R.id.tv_filtrate).performClick();
        // Idling lets the dialog show before it is looked up.
        shadowOf(getMainLooper()).idle();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.rb_girl).performClick();
        // tv_cancel is the view the binding names tvConfirm; pressing it closes the dialog.
        filter.findViewById(R.id.tv_cancel).performClick();
        assertFalse(filter.isShowing());

        UserMatchActivity next = Robolectric.buildActivity(UserMatchActivity.class).setup().get();
        next.findViewById(R.id.tv_filtrate).performClick();
        filter = ShadowDialog.getLatestDialog();
        // A new activity instance shows the earlier choice checked, so the choice is kept outside
        // the first screen.
        assertTrue(((CompoundButton) filter.findViewById(R.id.rb_girl)).isChecked());
        assertFalse(((CompoundButton) filter.findViewById(R.id.rb_boy)).isChecked());
    }

    @Test
    public void aCancelledMatchDoesNotStartAgainWhenItsTimeWouldHaveRunOut() throws Exception {
        HomeRooms.login(HomeRooms.user("小周"));
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler RxJava asks for becomes this clock, so its timers fire only
        // when the clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            UserMatchActivity match = Robolectric.buildActivity(UserMatchActivity.class).setup().get();
            match.findViewById(R.id.tv_match).performClick();
            // A second press while matching cancels the match.
            match.findViewById(R.id.tv_match).performClick();
            // Moving the clock 21 seconds runs any timer the match set within that span.
            clock.advanceTimeBy(21, TimeUnit.SECONDS);
            shadowOf(getMainLooper()).idle();
            // The latest toast must not be the timeout message.
            assertNotEquals("匹配超时，请尝试重新匹配", ShadowToast.getTextOfLatestToast());
        } finally {
            // Resetting the handler to null gives later tests RxJava's default computation
            // scheduler again.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }
}
