/*
 * Creates a PK in the owner's room through the presenter directly rather than through a creation
 * screen, and checks the board that appears. The time picker dialog is shown and confirmed without
 * changing it. Its listener writes the picked time into the presenter, which must then hold 30.
 * The presenter then creates the PK between the logged-in owner and the guest seated on seat 1.
 * The test waits until the room shows the board and PkModel holds the current PK. tearDown uses
 * the room and user that the test assigns, so it depends on the test having reached them.
 */
package com.dratavan.erban.avroom.dialog;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.presenter.CreatePKPresenter;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.room.pk.model.PkModel;
import com.dratavan.xchat_android_core.user.UserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A PK created in the room: the time from the picker, the owner against a seated guest, the board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PkPickTimeDialogTest {
    private RoomUser user;
    private AVRoomActivity room;

    @After
    public void tearDown() throws Exception {
        room.finish();
        user.close();
    }

    @Test
    public void aPkCreatedWithThePickedTimeShowsOnTheBoard() throws Exception {
        user = new RoomUser(100);
        room = user.enterOwnRoom();
        Store.Account guest = user.seatGuest(1);

        CreatePKPresenter create = new CreatePKPresenter();
        create.setPkMode(1);
        create.setVoteMode(1);
        PkPickTimeDialog pickTime = new PkPickTimeDialog(room);
        // The dialog reports its picked time through this listener, so the presenter's end time is
        // whatever the dialog sends on OK.
        pickTime.setTimeSelectListener(create::setEndTime);
        pickTime.show();
        // OK is pressed without moving the picker, so the value asserted next is the picker's
        // default.
        pickTime.findViewById(R.id.tv_ok).performClick();
        assertEquals(30, create.getEndTime());

        // The first team holds the app's cached login user and the second holds the guest's
        // server-side user. The result callback is ignored and the wait below checks the outcome.
        create.openPKAndCreate(Collections.singletonList(UserModel.get().getCacheLoginUserInfo()),
                Collections.singletonList(user.store.user(guest.uid))).subscribe((ok, e) -> { });

        Screens.runUntil(() -> RoomUser.screenShows(room, "PK准备中") && PkModel.get().getCurPkInfo() != null);
        assertEquals(30, PkModel.get().getCurPkInfo().getDuration());
        // The guest must be the first member of the team at index 1, the second list passed to the
        // presenter.
        assertEquals(guest.uid, PkModel.get().getCurPkInfo().getTeams().get(1).getTeamMembers().get(0).getUid());
        assertTrue(RoomUser.screenShows(room, "开始PK"));
    }
}
