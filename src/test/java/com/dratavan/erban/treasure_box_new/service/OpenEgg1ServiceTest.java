package com.dratavan.erban.treasure_box_new.service;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.treasure_box_new.GoldBoxActivityNew;
import com.dratavan.xchat_android_core.level.UserLevelVo;
import com.dratavan.xchat_android_core.user.UserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The gold box's auto mode, started from the room's balloon: hits paid one by one until the balance runs out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OpenEgg1ServiceTest {
    private RoomUser user;
    private AVRoomActivity room;
    private GoldBoxActivityNew box;
    private ServiceController<OpenEgg1Service> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        box.finish();
        room.finish();
        user.close();
    }

    @Test
    public void autoHitsArePaidUntilTheBalanceIsShort() throws Exception {
        user = new RoomUser(2);
        // a user with a level sees the balloon
        user.store.user(user.account.uid).setUserLevelVo(new UserLevelVo());
        UserModel.get().updateCurrentUserInfo().subscribe((info, e) -> { });
        Screens.runUntil(() -> UserModel.get().getCacheLoginUserInfo().getUserLevelVo() != null);
        room = user.enterOwnRoom();
        Screens.runUntil(() -> room.findViewById(R.id.iv_svga_qiqiu).isShown());
        room.findViewById(R.id.iv_svga_qiqiu).performClick();
        box = Screens.open(GoldBoxActivityNew.class);

        box.findViewById(R.id.rb_auto).performClick();
        box.findViewById(R.id.iv_start).performClick();
        service = Screens.startService(OpenEgg1Service.class);

        // a hit every two seconds at 1 gold: two are paid, the third finds the balance short
        Screens.runUntil(() -> RoomUser.dialogShows("星光值不足，是否获取"));
        assertEquals(0, user.store.wallet(user.account.uid).goldNum, 0);
    }
}
