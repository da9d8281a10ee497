/*
 * Tests the public chat hall screen with a second IM client. A WJSDK logged in as another user
 * enters the hall and both sends and observes messages there. The app, logged in as the hall's
 * admin, opens the hall screen through WebJsInterface.openRoom. The test checks that the guest's
 * message and name appear on the screen, that the app's sent text reaches the guest, and that
 * banning the guest from his message's menu makes the chat server refuse his next message with
 * CODE_MUTED.
 */
package com.dratavan.erban.public_chat_hall.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.common.widget.dialog.ListDialog;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.erban.ui.webview.WebJsInterface;
import com.dratavan.erban.ui.widget.UserInfoDialog;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.room.model.pushhome.PushHomeMsgModel;
import com.evveza.im.Answer;
import com.evveza.im.WJSDK;
import com.evveza.im.business.auth.AuthService;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.ChatRoomServiceObserver;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.EnterChatRoomData;
import com.evveza.im.business.chatroom.entity.EnterChatRoomResultData;
import com.evveza.im.server.ChatRoomServer;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PublicChatHallHomeActivityTest {
    private final Store store = AppServer.start().store;
    /**
     * The hall's uid is also its chat room id, both for the guest client and for openRoom.
     */
    private final long hall = store.publicChatHallUid;
    /**
     * A separate client from the app's, kept as a field so tearDown can log it out.
     */
    private final WJSDK guest = new WJSDK();
    /**
     * Activities opened by the test are gathered here so tearDown can finish each one.
     */
    private final List<Activity> opened = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        guest.service(AuthService.class).logout(new Answer<>());
        for (Activity activity : opened) {
            activity.finish();
        }
        Screens.logout();
    }

    /** Another user, in the hall with his own IM client, says text there. */
    private ChatRoomMessage say(Store.Account from, String text) throws Exception {
        ChatRoomMessage message = ChatRoomMessageBuilder.createTextMessage(hall, text);
        // The sender's store record goes with the message as JSON under the userInfo key of its
        // local extension.
        message.setLocalExt(Collections.singletonMap("userInfo", JSON.toJSONString(store.user(from.uid))));
        return message;
    }

    @Test
    public void aPageOpensTheHallWhereMessagesComeAndGoAndItsAdminBansASender() throws Exception {
        Store.Account admin = HomeRooms.user("大厅管理员");
        Store.Account talker = HomeRooms.user("话痨");
        HomeRooms.login(admin);
        // The app must have entered the hall before the server changes the admin's role in it.
        Screens.runUntil(() -> PushHomeMsgModel.get().isEntryRoomSuccess());
        ChatRoomServer.get().setRole(hall, admin.uid, 2);
        guest.service(AuthService.class).login(talker.wjhdToken, new Answer<>());
        EnterChatRoomData enter = new EnterChatRoomData(hall);
        enter.setToken("guest-entry");
        Answer<EnterChatRoomResultData> entered = new Answer<>();
        guest.service(ChatRoomService.class).enterChatRoom(enter, entered);
        entered.ok();
        List<String> heard = new ArrayList<>();
        // Every text the guest client receives is collected, including the app's message sent
        // below.
        guest.service(ChatRoomServiceObserver.class).observeReceiveMessage(message -> heard.add(message.getText()), true);

        // a web page's openRoom with the hall's uid opens the hall
        Activity host = Robolectric.setupActivity(Activity.class);
        opened.add(host);
        new WebJsInterface(new WebView(host), host).openRoom(String.valueOf(hall));
        PublicChatHallHomeActivity screen = Screens.open(PublicChatHallHomeActivity.class);
        opened.add(screen);

        Answer<Void> said = new Answer<>();
        guest.service(ChatRoomService.class).sendMessage(say(talker, "有人一起玩吗"), said);
        said.ok();
        RecyclerView list = screen.findViewById(R.id.rv_message);
        Screens.runUntil(() -> RoomUser.screenShows(screen, "有人一起玩吗"));
        assertTrue(RoomUser.screenShows(screen, "话痨"));

        ((EditText) screen.findViewById(R.id.et_message)).setText("我来了");
        screen.findViewById(R.id.tv_send).performClick();
        // The list holds two items once the app's own message is added after the guest's, and the
        // guest must have heard it.
        Screens.runUntil(() -> heard.contains("我来了") && list.getAdapter().getItemCount() == 2);

        // the talker's message opens his menu, where the admin bans him for ten minutes
        list.getChildAt(0).performClick();
        Screens.runUntil(() -> RoomUser.shown(UserInfoDialog.class) != null);
        RoomUser.click(RoomUser.shown(UserInfoDialog.class).getWindow().getDecorView(), "禁言");
        Screens.runUntil(() -> RoomUser.shown(ListDialog.class) != null);
        RoomUser.click(RoomUser.shown(ListDialog.class).getWindow().getDecorView(), "禁言10分钟");
        // The toast confirms the ban before the guest tries again.
        Screens.runUntil(() -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()));
        Answer<Void> muted = new Answer<>();
        guest.service(ChatRoomService.class).sendMessage(say(talker, "还能说话吗"), muted);
        // The server refuses the muted guest's message, and the refusal carries CODE_MUTED.
        assertEquals(ChatRoomServer.CODE_MUTED, muted.refused().getErrorCode());
    }
}
