/*
 * Drives the owner's path from the home screen to a new room and checks what the server and the
 * room screen then hold. setUp creates the account in the shared store before logging in with the
 * same phone, so the login finds it. The test clicks the home open-room button, fills the create
 * form, and waits on the room screen for the typed title. Only then does it check the stored room
 * and the screen's id and seat texts. tearDown logs out and closes the room kept under the owner's
 * uid, so the next test starts without it.
 */
package com.dratavan.erban.avroom.activity;

import android.widget.EditText;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AVRoomActivityTest {
    private final Store store = AppServer.start().store;
    private Store.Account owner;

    @Before
    public void setUp() throws Exception {
        owner = account("13800025001");
        Screens.login("13800025001");
    }

    @After
    public void tearDown() throws Exception {
        Screens.logout();
        Screens.closeRoom(store, owner.uid);
    }

    private Store.Account account(String phone) throws Exception {
        Store.Account account = store.addAccount(phone, "secret");
        // The avatar points at the test server's own url, so the app loads the picture from the
        // same server it talks to.
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        return account;
    }

    @Test
    public void theHomeOpenButtonOpensTheOwnersRoomWithItsTitleIdAndSeat() throws Exception {
        MainActivity main = Screens.keep(Robolectric.buildActivity(MainActivity.class).setup());
        // The home layout may not have the button yet right after setup, so the click waits until
        // the view exists.
        Screens.runUntil(() -> main.findViewById(R.id.iv_open_room) != null);
        main.findViewById(R.id.iv_open_room).performClick();

        CreateRoomActivity create = Screens.open(CreateRoomActivity.class);
        ((EditText) create.findViewById(R.id.et_room_title)).setText("深夜电台");
        create.findViewById(R.id.btn_create_room).performClick();

        AVRoomActivity room = Screens.open(AVRoomActivity.class);
        RoomInfo stored = store.rooms.get(owner.uid);
        // The room loads asynchronously, so the test waits for the typed title before asserting
        // anything else on the screen.
        Screens.runUntil(() -> Screens.texts(room).contains("深夜电台"));
        assertTrue(stored.isValid());
        // The id text is built from the erban number the store gave the owner's user, not from the
        // uid.
        assertTrue(Screens.texts(room).contains("ID:" + store.user(owner.uid).getErbanNo()));
        assertTrue(Screens.texts(room).contains("8号麦"));
    }
}
