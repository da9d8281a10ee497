/*
 * Checks the gold box opened from the user's own room in ten-hit mode, once with enough balance
 * and once with too little. openBox builds the user and the room and opens GoldBoxActivityNew, and
 * every test must call it first because tearDown finishes that room. Each test then checks the
 * wallet in the store directly.
 */
package com.dratavan.erban.treasure_box_new;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The gold box opened from the room: a hit paid from the balance, and one the balance can't pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GoldBoxActivityNewTest {
    private RoomUser user;
    private AVRoomActivity room;

    @After
    public void tearDown() throws Exception {
        room.finish();
        user.leave();
    }

    /**
     * Sets the user and room fields that tearDown finishes and leaves.
     */
    private GoldBoxActivityNew openBox(double gold) throws Exception {
        user = new RoomUser(gold);
        room = user.enterOwnRoom();
        // what the room's balloon button does
        GoldBoxActivityNew.start(room);
        return Screens.open(GoldBoxActivityNew.class);
    }

    @Test
    public void tenHitsWithoutKeysArePaidFromTheBalance() throws Exception {
        GoldBoxActivityNew box = openBox(100);
        box.findViewById(R.id.rb_ten).performClick();
        box.findViewById(R.id.iv_start).performClick();

        // Waits for any drop in the balance, then checks its exact size.
        Screens.runUntil(() -> user.store.wallet(user.account.uid).goldNum < 100);
        // Ten hits cost 10 in all: 100 goes to 90.
        assertEquals(90, user.store.wallet(user.account.uid).goldNum, 0);
    }

    @Test
    public void aBalanceTooShortOffersMoreAndSpendsNothing() throws Exception {
        // 5 is below the 10 that ten hits cost, so no hit can be paid.
        GoldBoxActivityNew box = openBox(5);
        box.findViewById(R.id.rb_ten).performClick();
        box.findViewById(R.id.iv_start).performClick();

        Screens.runUntil(() -> RoomUser.dialogShows("星光值不足，是否获取"));
        // The balance stays at 5 while the offer to get more is shown.
        assertEquals(5, user.store.wallet(user.account.uid).goldNum, 0);
    }
}
