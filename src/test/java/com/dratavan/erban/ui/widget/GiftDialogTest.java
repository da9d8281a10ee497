/*
 * Each test builds a RoomUser with a given gold balance, enters its own room, seats guests 1 and
 * 2, and opens the GiftDialog from bottom_gift before sending. The checks read the room's text and
 * the store's wallet and giftSends. openGifts sets user and room, so every test calls it before
 * anything else, and tearDown relies on both being set. The sums follow the first gift's 10 gold
 * price: 980 for both seats, 990 for one, and a 15 balance that cannot cover 20.
 */
package com.dratavan.erban.ui.widget;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Gifts sent from the room's gift button to the guests on its seats (on a phone-sized screen, where the room's message list has room). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GiftDialogTest {
    private RoomUser user;
    private AVRoomActivity room;

    @After
    public void tearDown() throws Exception {
        room.finish();
        user.leave();
    }

    /**
     * Takes the starting gold and returns the shown GiftDialog.
     */
    private GiftDialog openGifts(double gold) throws Exception {
        user = new RoomUser(gold);
        room = user.enterOwnRoom();
        user.seatGuest(1);
        user.seatGuest(2);
        room.findViewById(R.id.bottom_gift).performClick();
        // The dialog comes up asynchronously, so it is looked up again once it is there.
        Screens.runUntil(() -> RoomUser.shown(GiftDialog.class) != null);
        return RoomUser.shown(GiftDialog.class);
    }

    @Test
    public void aGiftToAllSeatsLowersTheBalanceByItsPriceTimesTheSeatsAndShowsInTheRoom() throws Exception {
        GiftDialog dialog = openGifts(1000);
        // iv_avatar_whole picks every seated guest as a receiver.
        dialog.findViewById(R.id.iv_avatar_whole).performClick();
        dialog.findViewById(R.id.btn_send).performClick();

        // the first gift (玫瑰, 10 gold) to both guests, shown in the room as a gift to all seats
        Screens.runUntil(() -> RoomUser.screenShows(room, "全麦打赏"));
        // 1000 − 10 gold × 2 guests = 980.
        assertEquals(980, user.store.wallet(user.account.uid).goldNum, 0);
        // The store keeps one send record per receiver, so a gift to both seats counts 2.
        assertEquals(2, user.store.giftSends.stream().filter(send -> send.sendUid == user.account.uid).count());
    }

    @Test
    public void aTapOnOneOfTwoSeatsSendsTheGiftToThatGuestAlone() throws Exception {
        GiftDialog dialog = openGifts(1000);
        ViewGroup avatars = dialog.findViewById(R.id.avatar_list);
        // One avatar per seated guest, so the list is complete at 2.
        Screens.runUntil(() -> avatars.getChildCount() == 2);
        avatars.getChildAt(0).performClick();
        dialog.findViewById(R.id.btn_send).performClick();

        Screens.runUntil(() -> RoomUser.screenShows(room, "打赏"));
        // "打赏" is part of "全麦打赏", so the wait above alone would also pass for an all-seats gift;
        // this rules that case out.
        assertFalse(RoomUser.screenShows(room, "全麦打赏"));
        // One gift to one guest: 1000 − 10 = 990.
        assertEquals(990, user.store.wallet(user.account.uid).goldNum, 0);
        assertEquals(1, user.store.giftSends.stream().filter(send -> send.sendUid == user.account.uid).count());
    }

    @Test
    public void aBalanceTooShortOffersToChargeAndSpendsNothing() throws Exception {
        GiftDialog dialog = openGifts(15);
        dialog.findViewById(R.id.iv_avatar_whole).performClick();
        dialog.findViewById(R.id.btn_send).performClick();

        Screens.runUntil(() -> RoomUser.dialogShows("余额不足，是否充值"));
        // Nothing is spent when 2 × 10 exceeds the 15 held.
        assertEquals(15, user.store.wallet(user.account.uid).goldNum, 0);
        // The send button still reads 赠送 after the refusal.
        assertEquals("赠送", ((TextView) dialog.findViewById(R.id.btn_send)).getText().toString());
    }
}
