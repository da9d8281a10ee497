package com.dratavan.erban.treasure_box.widget.keydialog;

import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.treasure_box.activity.TreasureBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Keys for the treasure box opened from the room: bought from the balance, and too few for ten boxes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BuyKeyDialogTest {
    private RoomUser user;
    private AVRoomActivity room;

    @After
    public void tearDown() throws Exception {
        room.finish();
        user.close();
    }

    @Test
    public void boughtKeysArePaidAndTooFewOfferTheMissingOnes() throws Exception {
        user = new RoomUser(300);
        room = user.enterOwnRoom();
        // what the room's box chooser does for the first box
        TreasureBoxActivity.start(room);
        TreasureBoxActivity box = Screens.open(TreasureBoxActivity.class);
        Screens.runUntil(() -> RoomUser.screenShows(box, "钥匙：0")); // the held keys, loaded before a purchase

        box.findViewById(R.id.tv_buy_key).performClick();
        BuyKeyDialog buy = RoomUser.shown(BuyKeyDialog.class);
        Screens.runUntil(() -> RoomUser.dialogShows("D币")); // its buttons are bound in the next frame
        ((EditText) buy.findViewById(R.id.edt_num)).setText("2");
        buy.findViewById(R.id.stv_buy).performClick();
        Screens.runUntil(() -> RoomUser.screenShows(box, "钥匙：2"));
        assertEquals(300 - 2 * 20, user.store.wallet(user.account.uid).goldNum, 0);

        box.findViewById(R.id.tv_open_ten).performClick();
        Screens.runUntil(() -> RoomUser.shown(KeyDeficiencyDialog.class) != null);
        assertEquals(260, user.store.wallet(user.account.uid).goldNum, 0);
    }
}
