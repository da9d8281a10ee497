/*
 * Tests the owner's room settings and a guest's password entry against a room opened on the
 * server. Each setUp logs in a new owner with its own phone number, opens a room through the app's
 * model, and waits until the store holds it as valid. The helpers then act on that stored room or
 * the app's screens. enter starts the room screen for the owner's uid. input fills and confirms
 * the latest dialog. click finds a view by its exact text and walks up to the nearest ancestor
 * that has a click listener. tearDown logs out and closes the owner's room.
 */
package com.dratavan.erban.avroom.activity;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_library.utils.encrypt.EncryptUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner's room open on the server; the owner sets it up, or a guest comes to it with its password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class RoomSettingActivityTest {
    private final Store store = AppServer.start().store;
    /**
     * The counter is static, so it keeps growing across the tests of this class and each test gets
     * a phone number no earlier test has used.
     */
    private static int next;
    private Store.Account owner;

    @Before
    public void setUp() throws Exception {
        // The counter is appended to the prefix; for example, when next is 0 the phone is
        // "13800025200", and next becomes 1.
        owner = login("1380002520" + next++);
        AvRoomModel.get().openRoom(3, "派对房", null, null, null).subscribe((result, e) -> { });
        Screens.runUntil(() -> stored() != null && stored().isValid());
    }

    @After
    public void tearDown() throws Exception {
        Screens.logout();
        Screens.closeRoom(store, owner.uid);
    }

    private Store.Account login(String phone) throws Exception {
        Store.Account account = store.addAccount(phone, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        AuthModel.get().login(phone, "secret", null, null).subscribe((message, e) -> { });
        // Login is asynchronous, so the test waits until the cached login user is this account's
        // uid. Before that, the cache may be empty or may hold a user from an earlier login.
        Screens.runUntil(() -> UserModel.get().getCacheLoginUserInfo() != null
                && UserModel.get().getCacheLoginUserInfo().getUid() == account.uid);
        return account;
    }

    private RoomInfo stored() {
        return store.rooms.get(owner.uid);
    }

    private AVRoomActivity enter() throws Exception {
        AVRoomActivity.start(RuntimeEnvironment.getApplication(), owner.uid);
        return Screens.open(AVRoomActivity.class);
    }

    /** Types the text into the shown input dialog and confirms it. */
    private static void input(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.find(root, EditText.class).setText(text);
        click(root, "确定");
    }

    /** Clicks the row (the nearest clickable view) holding this text, after the lists are drawn. */
    private static void click(View root, String text) {
        // Letting the main looper run 100 ms gives lists and dialogs time to lay out their rows
        // before the search.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = find(root, text);
        // The matched text view is often a child of the clickable row, so the loop climbs parents
        // until it reaches a view with a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Matching is exact, through contentEquals, and the search is depth-first in child order.
        // The first match wins, so a text shown twice resolves to the earliest one.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theOwnerSetsTitleTopicPasswordAndTagFromTheRoomMenu() throws Exception {
        AVRoomActivity room = enter();
        Screens.runUntil(() -> AvRoomDataManager.get().isRoomOwner() && room.findViewById(R.id.bottom_more) != null);
        room.findViewById(R.id.bottom_more).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "房间设置");
        RoomSettingActivity settings = Screens.open(RoomSettingActivity.class);

        settings.findViewById(R.id.layout_room_name_edit).performClick();
        input("夜聊");
        Screens.runUntil(() -> "夜聊".equals(stored().getTitle()));
        settings.findViewById(R.id.tv_pwd).performClick();
        input("1234");
        // The store keeps the password in encrypted form, so the expected value is the encrypted
        // "1234" rather than the plain text.
        Screens.runUntil(() -> EncryptUtil.encrypt("1234").equals(stored().getRoomPwd()));
        settings.findViewById(R.id.layout_label).performClick();
        // The label list loads asynchronously, so the tag is clicked only once its text is on the
        // screen. The choice is then confirmed through tv_select_lable.
        Screens.runUntil(() -> find(settings.getWindow().getDecorView(), "交友") != null);
        click(settings.getWindow().getDecorView(), "交友");
        settings.findViewById(R.id.tv_select_lable).performClick();
        Screens.runUntil(() -> "交友".equals(stored().getRoomTag()));

        // The topic is edited from the room screen's description area, on a separate screen, not
        // from the settings.
        room.findViewById(R.id.desc_layout).performClick();
        RoomTitleEditActivity topic = Screens.open(RoomTitleEditActivity.class);
        ((EditText) topic.findViewById(R.id.et_room_topic)).setText("今晚聊电影");
        topic.findViewById(R.id.tv_room_topic_save).performClick();
        Screens.runUntil(() -> "今晚聊电影".equals(stored().getRoomDesc()));
        // The title set earlier must still be in place after the topic is saved.
        assertEquals("夜聊", stored().getTitle());
    }

    @Test
    public void aWrongPasswordKeepsTheGuestOutAndTheRightOneLetsHimIn() throws Exception {
        // The password is written straight into the stored room before the guest arrives.
        stored().setRoomPwd(EncryptUtil.encrypt("1234"));
        Screens.logout();
        // The guest uses a different prefix with the same counter; for example, when next is 1 his
        // phone is "13800025291".
        login("1380002529" + next++);
        AVRoomActivity room = enter();
        // The room screen shows a dialog fragment tagged "pwdDialog" instead of entering the room,
        // and the test waits for it.
        Screens.runUntil(() -> room.getSupportFragmentManager().findFragmentByTag("pwdDialog") != null);
        View dialog = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("pwdDialog")).getView();

        ((EditText) dialog.findViewById(R.id.pic_login_input)).setText("4321");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The wrong-password request is answered off the main thread. The test sleeps in real time
        // first, then runs the main looper for 500 ms so the answer reaches the dialog.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(dialog.findViewById(R.id.pic_login_fail_msg).isShown());
        // A refused password leaves the app without a current room.
        assertNull(AvRoomDataManager.get().mCurrentRoomInfo);

        ((EditText) dialog.findViewById(R.id.pic_login_input)).setText("1234");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // With the right password, the app's current room becomes the stored one, matched by room
        // id.
        Screens.runUntil(() -> AvRoomDataManager.get().mCurrentRoomInfo != null
                && AvRoomDataManager.get().mCurrentRoomInfo.getRoomId() == stored().getRoomId());
        Screens.runUntil(() -> Screens.texts(room).contains("派对房"));
    }
}
