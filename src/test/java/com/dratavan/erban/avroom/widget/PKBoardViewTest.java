package com.dratavan.erban.avroom.widget;

import android.app.AlertDialog;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.presenter.CreatePKPresenter;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.user.UserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import static org.junit.Assert.assertTrue;

/** A PK started from the room's board: the red team's guest gets a gift, and the room and the board's rules show the result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PKBoardViewTest {
    private RoomUser user;
    private AVRoomActivity room;

    @After
    public void tearDown() throws Exception {
        room.finish();
        user.close();
    }

    @Test
    public void aStartedPkCountsTheGiftsAndShowsItsResult() throws Exception {
        user = new RoomUser(1000);
        room = user.enterOwnRoom();
        Store.Account guest = user.seatGuest(1);
        // no screen of the app creates a PK: the presenter's call, the owner (blue) against the guest (red), 5 s
        CreatePKPresenter create = new CreatePKPresenter();
        create.setPkMode(1);
        create.setVoteMode(1);
        create.setEndTime(5);
        create.openPKAndCreate(Collections.singletonList(UserModel.get().getCacheLoginUserInfo()),
                Collections.singletonList(user.store.user(guest.uid))).subscribe((ok, e) -> { });
        Screens.runUntil(() -> RoomUser.screenShows(room, "开始PK"));

        PKBoardView board = room.findViewById(R.id.layout_pk_board);
        board.getChildAt(2).performClick();
        Screens.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.runUntil(() -> RoomUser.screenShows(room, "PK进行中"));

        room.findViewById(R.id.bottom_gift).performClick();
        Screens.runUntil(() -> RoomUser.shown(GiftDialog.class) != null);
        GiftDialog gifts = RoomUser.shown(GiftDialog.class);
        gifts.findViewById(R.id.iv_avatar_whole).performClick();
        gifts.findViewById(R.id.btn_send).performClick();
        Screens.runUntil(() -> RoomUser.screenShows(room, "全麦打赏"));
        gifts.dismiss();

        // the result is posted into the room when the time is up; the board's rules button tells it too
        Screens.runUntil(() -> RoomUser.screenShows(room, "红队胜利"));
        assertTrue(RoomUser.screenShows(room, "PK值 10 : 0"));
        ((android.view.ViewGroup) board.getChildAt(0)).getChildAt(2).performClick();
        Screens.runUntil(() -> RoomUser.dialogShows("PK结束：红队胜"));
    }
}
