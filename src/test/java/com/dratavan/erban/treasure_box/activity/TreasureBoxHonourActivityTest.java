/*
 * Runs a room owner with 300 gold from the room's box button into the honour box, buys two keys
 * and lets auto mode spend them. Buying goes through BuyKeyDialog and is checked against the store
 * wallet. The auto-open service is created by the test and kept so tearDown can destroy it. The
 * prizes are then read back through BoxApi to check one record per key.
 */
package com.dratavan.erban.treasure_box.activity;

import android.widget.EditText;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.treasure_box.service.OpenHonourBoxService;
import com.dratavan.erban.treasure_box.widget.keydialog.BuyKeyDialog;
import com.dratavan.treasure_box.bean.PrizeInfo;
import com.dratavan.treasure_box.model.BoxApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The honour box chosen at the room's box button: keys bought, then opened in auto mode by OpenHonourBoxService. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TreasureBoxHonourActivityTest {
    private RoomUser user;
    private AVRoomActivity room;
    /**
     * Set only once auto mode starts, so tearDown checks for null first.
     */
    private ServiceController<OpenHonourBoxService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        room.finish();
        user.close();
    }

    @Test
    public void autoOpenUsesTheBoughtKeysAndRecordsThePrizes() throws Exception {
        // The user starts with 300 gold, the balance the purchase is checked against.
        user = new RoomUser(300);
        room = user.enterOwnRoom();
        Screens.runUntil(() -> room.findViewById(R.id.iv_treasure_box).isShown());
        room.findViewById(R.id.iv_treasure_box).performClick();
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_box_honour) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_box_honour).performClick();
        TreasureBoxHonourActivity box = Screens.open(TreasureBoxHonourActivity.class);
        // Zero keys must show before buying, so that the later 2 can only come from the purchase.
        Screens.runUntil(() -> RoomUser.screenShows(box, "钥匙：0")); // the held keys, loaded before a purchase

        box.findViewById(R.id.tv_buy_key).performClick();
        BuyKeyDialog buy = RoomUser.shown(BuyKeyDialog.class);
        // The wait for the dialog's text comes before typing, so the count is entered into a
        // dialog that has finished binding.
        Screens.runUntil(() -> RoomUser.dialogShows("D币"));
        ((EditText) buy.findViewById(R.id.edt_num)).setText("2");
        buy.findViewById(R.id.stv_buy).performClick();
        Screens.runUntil(() -> RoomUser.screenShows(box, "钥匙：2"));
        // Two keys at 100 each: 300 - 200 = 100, with a delta of 0 for an exact match.
        assertEquals(300 - 2 * 100, user.store.wallet(user.account.uid).goldNum, 0);

        box.findViewById(R.id.tv_auto_open).performClick();
        // The service is created and kept here so tearDown can destroy it.
        service = Screens.startService(OpenHonourBoxService.class);
        // one box every two seconds, until the keys are used up
        Screens.runUntil(() -> RoomUser.screenShows(box, "钥匙：0"));

        List<PrizeInfo> records = new ArrayList<>();
        // Page 1 of up to 10 prize records; the list is filled in the callback, so the wait below
        // needs it to be non-empty.
        BoxApi.get().getPrizeList(1, 10, null, new java.util.HashMap<>())
                .subscribe((result, e) -> records.addAll(result.getData()));
        Screens.runUntil(() -> !records.isEmpty());
        // Two keys give exactly two prize records.
        assertEquals(2, records.size());
        // tearDown does not finish this activity, so it is finished here.
        box.finish();
    }
}
