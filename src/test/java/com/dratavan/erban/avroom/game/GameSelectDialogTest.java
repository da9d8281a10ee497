package com.dratavan.erban.avroom.game;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.xchat_android_core.room.game.ChangeGameEvent;
import com.dratavan.xchat_android_core.room.game.GameInfo;
import com.dratavan.xchat_android_library.rxbus.RxBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A room game: chosen from the room's game panel and announced in the room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GameSelectDialogTest {
    private RoomUser user;
    private AVRoomActivity room;

    @After
    public void tearDown() throws Exception {
        room.finish();
        user.leave();
        Screens.closeRoom(user.store, user.account.uid);
    }

    @Test
    public void aGameChosenInTheRoomIsAnnouncedThere() throws Exception {
        user = new RoomUser(100);
        room = user.enterOwnRoom();
        RxBus.get().post(new ChangeGameEvent());
        Screens.runUntil(() -> RoomUser.shown(GameSelectDialog.class) != null
                && ((ViewPager) RoomUser.shown(GameSelectDialog.class).findViewById(R.id.gridView)).getChildCount() > 0);
        RecyclerView games = (RecyclerView) ((ViewPager) RoomUser.shown(GameSelectDialog.class).findViewById(R.id.gridView)).getChildAt(0);
        Screens.runUntil(() -> games.getChildCount() > 1);
        GameInfo game = (GameInfo) ((BaseQuickAdapter) games.getAdapter()).getItem(0);
        games.getChildAt(0).performClick();
        Screens.runUntil(() -> RoomUser.screenShows(room, "【" + game.getGameName() + "】 游戏, 等待玩家加入"));

    }
}
