package com.dratavan.erban.avroom.activity;

import android.app.Activity;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.ui.widget.UserInfoDialog;
import com.dratavan.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.dratavan.erban.avroom.RoomUser.click;
import static com.dratavan.erban.avroom.RoomUser.find;



/**
 * The owner in his room with a guest on seat 1: the guest's card in the room, and the black list and
 * managers screens that the room settings open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RoomSettingListsTest {
    private RoomUser owner;
    private AVRoomActivity room;
    private Store.Account guest;
    private String guestNick;

    @Before
    public void setUp() throws Exception {
        owner = new RoomUser(0);
        room = owner.enterOwnRoom();
        guest = owner.seatGuest(1);
        guestNick = owner.store.user(guest.uid).getNick();
        Screens.runUntil(() -> find(room.getWindow().getDecorView(), guestNick) != null);
    }

    @After
    public void tearDown() throws Exception {
        room.finish();
        owner.close();
    }

    /** Taps the guest's seat and, on his card, the item with this title. */
    private void onGuestCard(String item) throws Exception {
        click(room.getWindow().getDecorView(), guestNick);
        Screens.runUntil(() -> RoomUser.dialogShows(item));
        click(RoomUser.shown(UserInfoDialog.class).getWindow().getDecorView(), item);
    }

    /** Opens the room settings from the more sheet, and there the row with this id: the screen it opens. */
    private <T extends Activity> T openFromSettings(int row, Class<T> type) throws Exception {
        room.findViewById(R.id.bottom_more).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "房间设置");
        RoomSettingActivity settings = Screens.open(RoomSettingActivity.class);
        settings.findViewById(row).performClick();
        T opened = Screens.open(type);
        settings.finish();
        return opened;
    }

    /** Waits for the dialog asking this and confirms it. */
    private static void confirm(String question) throws Exception {
        Screens.runUntil(() -> RoomUser.dialogShows(question));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /** Clicks the remove button of the list's only row, and confirms. */
    private static void removeFirst(Activity list) throws Exception {
        click(list.getWindow().getDecorView(), "移出");
        confirm("是否将");
    }

    @Test
    public void aGuestBlacklistedFromHisCardIsListedAndRemovingHimEmptiesTheBlackList() throws Exception {
        onGuestCard("加入黑名单");
        confirm("加入后他将无法进入此房间");

        RoomBlackListActivity list = openFromSettings(R.id.black_layout, RoomBlackListActivity.class);
        Screens.runUntil(() -> RoomUser.screenShows(list, guestNick) && Screens.texts(list).contains("黑名单1人"));
        removeFirst(list);
        Screens.runUntil(() -> Screens.texts(list).contains("黑名单0人"));
        list.finish();

        RoomBlackListActivity again = openFromSettings(R.id.black_layout, RoomBlackListActivity.class);
        Screens.runUntil(() -> Screens.texts(again).contains("黑名单0人"));
        again.finish();
    }

    @Test
    public void aGuestMadeManagerFromHisCardIsListedAndRemovingHimEmptiesTheManagers() throws Exception {
        onGuestCard("设为管理员");

        RoomManagerListActivity list = openFromSettings(R.id.manager_layout, RoomManagerListActivity.class);
        Screens.runUntil(() -> RoomUser.screenShows(list, guestNick) && Screens.texts(list).contains("管理员1人"));
        removeFirst(list);
        Screens.runUntil(() -> Screens.texts(list).contains("管理员0人"));
        list.finish();

        RoomManagerListActivity again = openFromSettings(R.id.manager_layout, RoomManagerListActivity.class);
        Screens.runUntil(() -> !RoomUser.screenShows(again, guestNick) && Screens.texts(again).contains("管理员0人"));
        again.finish();
    }
}
