/*
 * Robolectric tests of the room's red packet screen. Each test starts from a RoomUser built with
 * 1000, the balance the empty-amount test expects to remain untouched. A MainActivity is set up
 * underneath, then the owner's own room, with SendRedpacketActivity opened from its red packet
 * button. One test pays 600 for 2 packets through the form, sees 400 left and opens a packet in
 * the room. Another dispatches through RedPacketModel and finds the packet in the sent records.
 * The third leaves the amount empty and expects a refusal toast and an unchanged wallet.
 */
package com.dratavan.erban.avroom.redpacket;

import android.widget.EditText;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.redpacket.dialog.RedPacketActivityDialog;
import com.dratavan.erban.avroom.redpacket.dialog.RedPacketResultActivityDialog;
import com.dratavan.erban.avroom.redpacket.record.RecordRedpacketActivity;
import com.dratavan.xchat_android_core.redPacket.RedPacketModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Red packets sent from the room's red packet button, and opened in the room they were posted to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SendRedpacketActivityTest {
    private RoomUser user;
    private AVRoomActivity room;
    private SendRedpacketActivity send;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        user = new RoomUser(1000);
        // the main screen under the room hears of new red packets
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Settling before the room is entered lets MainActivity's startup requests be answered
        // first.
        settle();
        room = user.enterOwnRoom();
        // the room's red packet button, shown in the first room entered (the setting is read at the start)
        room.findViewById(R.id.v_redpacket).performClick();
        send = Screens.open(SendRedpacketActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        // The room is finished before the main screen is destroyed and the user leaves; settle
        // then drains whatever those steps left pending.
        room.finish();
        main.destroy();
        user.leave();
        settle();
    }

    /** Lets the main screen's own requests be answered here rather than in a later test class. */
    private static void settle() throws Exception {
        // A fixed wall-clock wait of 2000 ms. runUntil keeps processing pending work until the
        // deadline passes.
        long end = System.currentTimeMillis() + 2000;
        Screens.runUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aRoomPacketIsPaidPostedToTheRoomAndOpenedThere() throws Exception {
        ((EditText) send.findViewById(R.id.et_num)).setText("2");
        ((EditText) send.findViewById(R.id.et_gold)).setText("600");
        send.findViewById(R.id.rp_btn).performClick();

        Screens.runUntil(send::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // 600 paid from 1000 leaves 400, and a delta of 0 requires an exact match in the
        // floating-point comparison.
        assertEquals(400, user.store.wallet(user.account.uid).goldNum, 0);
        RedPacketActivityDialog packet = Screens.open(RedPacketActivityDialog.class);
        packet.findViewById(R.id.v_rp_open).performClick();
        RedPacketResultActivityDialog result = Screens.open(RedPacketResultActivityDialog.class);
        // One of the two packets has been opened, so the result reads 1 of 2 claimed.
        assertTrue(Screens.texts(result).contains("已领取1/2个"));
    }

    @Test
    public void theRecordsListThePacketSent() throws Exception {
        // Makes the same 600-for-2 dispatch without the form. The wallet reaching 400 confirms the
        // payment before the records are opened.
        RedPacketModel.get().dispatchRedPacket(600, 2, "", 1).subscribe((result, e) -> { });
        Screens.runUntil(() -> user.store.wallet(user.account.uid).goldNum == 400);
        RoomUser.click(send.getWindow().getDecorView(), "红包记录");
        RecordRedpacketActivity records = Screens.open(RecordRedpacketActivity.class);
        RoomUser.click(records.getWindow().getDecorView(), "发出的红包");
        // No packet has been opened in this test, so the sent record shows 0 of 2 claimed.
        Screens.runUntil(() -> RoomUser.screenShows(records, "已领取0/2个"));
    }

    @Test
    public void anEmptyAmountIsRefusedAndNothingIsPaid() throws Exception {
        ((EditText) send.findViewById(R.id.et_num)).setText("2");
        send.findViewById(R.id.rp_btn).performClick();

        // With only the count filled in, the screen refuses with a toast, stays open, and the
        // wallet keeps its full 1000.
        assertEquals("输入的红包金额有误", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
        assertEquals(1000, user.store.wallet(user.account.uid).goldNum, 0);
    }
}
