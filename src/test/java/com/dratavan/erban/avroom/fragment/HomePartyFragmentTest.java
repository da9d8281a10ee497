/*
 * Puts the owner in his party room through the app and a guest in the same room as a separate
 * chat-room server client, then tests chat, seats, gifts, boards, message panels and leaving.
 * setUp registers both accounts and logs the owner in through the app. It opens the room on the
 * server, logs the guest into the chat-room server with his token, and starts the room screen.
 * Only after the app's entry shows on the chat-room server does the guest enter. The guest's
 * callbacks fill guestHeard and guestPutOut, which the tests poll. The helpers search views by
 * text, wait for frames, and click the nearest clickable view.
 */
package com.dratavan.erban.avroom.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.RoomInviteActivity;
import com.dratavan.erban.avroom.activity.RoomOnlineUserActivity;
import com.dratavan.erban.ui.im.friend.SelectFriendFragment;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.server.WalletGiftRoutes;
import com.dratavan.tutu.room_chat.activity.NimRoomP2PMessageActivity;
import com.dratavan.tutu.room_chat.activity.RoomMsgActivity;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.gift.GiftModel;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.evveza.im.server.ChatRoomServer;
import com.netease.nimlib.sdk.NimStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner in his room (the app) and a guest in it (a client of the chat-room stand-in), on a phone-sized
 * screen (on Robolectric's default 320x470dp one the seats leave MessageView no height).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class HomePartyFragmentTest {
    private final Store store = AppServer.start().store;
    /**
     * The client's callbacks write this list while runUntil reads it, so a copy-on-write list lets
     * the two run at the same time.
     */
    private final List<ChatRoomServer.MessageData> guestHeard = new CopyOnWriteArrayList<>();
    /**
     * Only messages and kick-outs are recorded. The other callbacks are accepted and ignored.
     */
    private final ChatRoomServer.Client guest = new ChatRoomServer.Client() {
        @Override
        public void onMessage(ChatRoomServer.MessageData message) {
            guestHeard.add(message);
        }

        @Override
        public void onNotice(ChatRoomServer.NoticeData notice) {
        }

        @Override
        public void onKickOut(long roomId, String reason, Map<String, String> ext) {
            // Each kick-out reason is recorded, so a non-empty list means the server has put the
            // guest out of the room.
            guestPutOut.add(reason);
        }

        @Override
        public void onRoomIds(List<Long> roomIds) {
        }

        @Override
        public void onLoginLost(String status) {
        }

        @Override
        public void onEvent(int type, byte[] data) {
        }
    };
    private static int next;
    private Store.Account guestAccount;
    private Store.Account owner;
    private final List<String> guestPutOut = new CopyOnWriteArrayList<>();
    private long roomId;
    private AVRoomActivity room;

    @Before
    public void setUp() throws Exception {
        // For example, when next is 0 the owner's phone is "13800025100".
        String phone = "1380002510" + next++;
        owner = store.addAccount(phone, "secret");
        store.user(owner.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        // The guest has no phone and never logs into the app; he reaches the room only through the
        // chat-room server with his token.
        guestAccount = store.addAccount(null, "secret");
        AuthModel.get().login(phone, "secret", null, null).subscribe((message, e) -> { });
        Screens.runUntil(() -> UserModel.get().getCacheLoginUserInfo() != null
                && UserModel.get().getCacheLoginUserInfo().getUid() == owner.uid);
        AvRoomModel.get().openRoom(3, "派对房", null, null, null).subscribe((result, e) -> { });
        // containsKey is checked first because get would return null before the room is stored.
        Screens.runUntil(() -> store.rooms.containsKey(owner.uid) && store.rooms.get(owner.uid).isValid());
        roomId = store.rooms.get(owner.uid).getRoomId();

        ChatRoomServer.get().login(guest, guestAccount.wjhdToken);
        AVRoomActivity.start(RuntimeEnvironment.getApplication(), owner.uid);
        room = Screens.open(AVRoomActivity.class);
        // The seats are read through the guest's client. A member on seat -1 shows that the app's
        // entry has reached the chat-room server.
        Screens.runUntil(() -> seat(-1).member != null);
        ChatRoomServer.get().enter(guest, roomId, "entry");
        // The party fragment is created after the room loads, so later tests can rely on party()
        // being non-null.
        Screens.runUntil(() -> party() != null);
    }

    @After
    public void tearDown() throws Exception {
        // The guest leaves the chat-room server before the app logs out and the room is closed.
        ChatRoomServer.get().logout(guest);
        Screens.logout();
        Screens.closeRoom(store, owner.uid);
    }

    /**
     * The seats come from the server as seen by the guest, not from the app's screen. An unknown
     * position raises an AssertionError instead of returning null.
     */
    private ChatRoomServer.SeatData seat(int position) throws Exception {
        for (ChatRoomServer.SeatData seat : ChatRoomServer.get().seats(guest, roomId)) {
            if (seat.position == position) {
                return seat;
            }
        }
        throw new AssertionError("no seat " + position);
    }

    private HomePartyFragment party() {
        // HomePartyFragment sits as a child of one of the activity's top-level fragments, so the
        // search goes two levels deep.
        for (Fragment page : room.getSupportFragmentManager().getFragments()) {
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof HomePartyFragment) {
                    return (HomePartyFragment) child;
                }
            }
        }
        return null;
    }

    /**
     * The send button first opens the input bar; only then do the input field and its send button
     * exist to be used.
     */
    private void send(String text) {
        room.findViewById(R.id.bottom_send_msg).performClick();
        ((EditText) room.findViewById(R.id.input_edit)).setText(text);
        room.findViewById(R.id.input_send).performClick();
    }

    /** Whether the screen shows a text holding this one after its next frames are drawn. */
    private static boolean shows(Activity activity, String text) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Matching is by substring, so a chat line that contains the text counts.
        return Screens.texts(activity).stream().anyMatch(shown -> shown.contains(text));
    }

    /** Whether the view shows a text holding this one after its next frames are drawn. */
    private static boolean shows(View root, String text) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Unlike the exact-text find, this match accepts a substring and counts only views that
        // are shown.
        View found = find(root, view -> view instanceof TextView && view.isShown()
                && ((TextView) view).getText().toString().contains(text));
        return found != null;
    }

    /** Clicks the nearest clickable view holding this text in the latest dialog. */
    private static void click(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Clicks the nearest clickable view (a list's row) holding this text. */
    private static void click(View root, String text) {
        // Idling first lets the rows be laid out before the search. The loop then climbs from the
        // text to the nearest view that has a click listener.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Clicks the row of the shown list dialog with this text. */
    private static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike click, this does not climb parents, so the matched text view itself must handle
        // the click, as in the list dialogs here.
        View row = find(dialog.getWindow().getDecorView(), text);
        row.performClick();
    }

    private static View find(View view, String text) {
        return find(view, shown -> shown instanceof TextView && text.contentEquals(((TextView) shown).getText()));
    }

    /**
     * The test runs on a view before its children, depth-first in child order, and the first view
     * that passes is returned.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aChatMessageReachesTheGuestInTheRoom() throws Exception {
        send("大家晚上好");

        // The message must reach the guest's client and also appear on the owner's screen.
        Screens.runUntil(() -> guestHeard.stream().anyMatch(message -> "大家晚上好".equals(message.text)));
        Screens.runUntil(() -> shows(room, "大家晚上好"));
    }

    @Test
    public void anEmptyOrBlankMessageIsNotSent() throws Exception {
        send("");
        send("   ");
        send("到");

        Screens.runUntil(() -> guestHeard.stream().anyMatch(message -> "到".equals(message.text)));
        // Messages without text are dropped from the comparison. Only "到" may remain, so the empty
        // and blank sends produced no text message.
        assertEquals(Collections.singletonList("到"), guestHeard.stream()
                .filter(message -> message.text != null).map(message -> message.text).collect(Collectors.toList()));
    }

    @Test
    public void theOwnerLocksASeatAndPutsTheGuestOnAnotherByTheInvitePick() throws Exception {
        // The seat click is called on the fragment directly, which opens the seat's action list
        // used by choose.
        party().onMicroClick(0);
        choose("锁麦");
        // Locking is read from the server: the test waits until seat 0's status is no longer 0.
        Screens.runUntil(() -> seat(0).positionStatus != 0);

        party().onMicroClick(1);
        choose("抱上麦");
        RoomInviteActivity invite = Screens.open(RoomInviteActivity.class);
        // The guest has no nick of his own, so the list shows the default "用户" followed by his
        // uid.
        String nick = "用户" + guestAccount.uid;
        Screens.runUntil(() -> shows(invite, nick));
        // The invite button sits in the same row as the nick, so it is looked up from the nick
        // view's parent.
        View inviteButton = ((ViewGroup) find(invite.getWindow().getDecorView(), nick).getParent()).findViewById(R.id.tv_invite);
        inviteButton.performClick();
        assertTrue(invite.isFinishing());
        // Robolectric does not hand the finished screen's result back by itself. The test delivers
        // the invite's result intent to the room under the request the room started.
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(invite).getResultIntent());

        Screens.runUntil(() -> seat(1).member != null && seat(1).member.uid == guestAccount.uid);
        // Only seat 1 receives the guest; the locked seat 0 stays empty.
        assertFalse(seat(0).member != null);
    }

    @Test
    public void aGiftInTheRoomRaisesThePopularityInTheHeader() throws Exception {
        // The owner is given 100 gold, enough for the two 20-gold gifts.
        store.wallet(owner.uid).goldNum = 100;
        GiftModel.get().sendRoomGift(WalletGiftRoutes.GIFTS.get(1), Collections.singletonList(guestAccount.uid), 2, null, false, false)
                .subscribe((message, e) -> { });

        // 棒棒糖 (20 gold) x2, as the home lists give the room's popularity
        Screens.runUntil(() -> shows(room, "人气:40"));
    }

    @Test
    public void theRoomMessagePanelsFriendsTabListsTheFriendsAndOneMadeWhileItIsOpen() throws Exception {
        Store.Account friend = store.addAccount(null, "secret");
        // The friendship is set on the IM before the panel opens, so the friend is on the first
        // list load.
        NimStore.get().setFriends(String.valueOf(owner.uid), String.valueOf(friend.uid), true);
        room.findViewById(R.id.bottom_room_msg).performClick();
        RoomMsgActivity messages = Screens.open(RoomMsgActivity.class);
        View friends = messages.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof SelectFriendFragment).findFirst().get().getView();
        Screens.runUntil(() -> shows(friends, "用户" + friend.uid));

        // the guest and the owner follow each other, which makes them friends on the IM
        store.followsOf(guestAccount.uid).add(owner.uid);
        // Together with the follow added above, this makes the two follow each other, which turns
        // them into friends while the panel is open.
        PraiseModel.get().praise(guestAccount.uid, true).subscribe((result, e) -> { });
        Screens.runUntil(() -> shows(friends, "用户" + guestAccount.uid));
        messages.finish();
    }

    /** On the half-hour board, its own 房间内榜 tab goes back to the room's boards, and the room's own row closes the dialog and opens the owner's page. */
    @Test
    public void theHalfHourBoardsInRoomTabAndOwnRowReachTheRoomBoardsAndTheProfile() throws Exception {
        room.findViewById(R.id.rl_room_hot_list_layout).performClick();
        Screens.runUntil(() -> party().getChildFragmentManager().findFragmentByTag("dialog_fragment_room_rank") != null);
        View ranks = party().getChildFragmentManager().findFragmentByTag("dialog_fragment_room_rank").getView();
        ViewPager pages = ranks.findViewById(R.id.vp_room_rank_page);
        ranks.findViewById(R.id.tv_rank_tab_half_hour).performClick();
        // The half-hour tab is page 2 of the pager, and its in-room tab shows only there.
        Screens.runUntil(() -> pages.getCurrentItem() == 2 && ranks.findViewById(R.id.tv_room_rank_in_room_tab).isShown());
        ranks.findViewById(R.id.tv_room_rank_in_room_tab).performClick();
        // The in-room tab switches the pager straight back to page 0.
        assertEquals(0, pages.getCurrentItem());

        ranks.findViewById(R.id.tv_rank_tab_half_hour).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); // the board loads 100 ms after it is made
        View ownRow = ranks.findViewById(R.id.rl_room_rank_half_hour_mine_info);
        // The row gets its click listener only after the board has loaded, so the test waits for
        // the listener.
        Screens.runUntil(ownRow::hasOnClickListeners);
        ownRow.performClick();
        // Clicking the room's own row dismisses the rank dialog before the owner's profile opens.
        Screens.runUntil(() -> party().getChildFragmentManager().findFragmentByTag("dialog_fragment_room_rank") == null);
        Screens.open(UserInfoActivity.class).finish();
    }

    @Test
    public void ranksOnlineUsersPushToHomeRoomMessagesThenLeaveAndClose() throws Exception {
        String guestNick = "用户" + guestAccount.uid;
        String ownerNick = "用户" + owner.uid;
        // A 520-gold gift from the guest to the owner in this room is written straight into the
        // store, so the rank boards have data to show.
        Store.GiftSend gift = new Store.GiftSend();
        gift.roomId = roomId;
        gift.sendUid = guestAccount.uid;
        gift.targetUid = owner.uid;
        gift.giftId = 1;
        gift.giftNum = 1;
        gift.gold = 520;
        gift.time = System.currentTimeMillis();
        synchronized (AppServer.start()) { // the room's own loads may be reading these lists meanwhile
            store.giftSends.add(gift);
            store.followsOf(guestAccount.uid).add(owner.uid);
            // The owner starts with 10 radish; the push to home later takes it down to 5.
            store.radish.put(owner.uid, 10L);
        }

        room.findViewById(R.id.rl_room_hot_list_layout).performClick();
        Screens.runUntil(() -> party().getChildFragmentManager().findFragmentByTag("dialog_fragment_room_rank") != null);
        View ranks = party().getChildFragmentManager().findFragmentByTag("dialog_fragment_room_rank").getView();
        // The first board shows the sender, the guest, and the charm tab then shows the receiver,
        // the owner.
        Screens.runUntil(() -> shows(ranks, guestNick));
        ranks.findViewById(R.id.tv_rank_tab_charm).performClick();
        Screens.runUntil(() -> shows(ranks, ownerNick));
        ranks.findViewById(R.id.tv_rank_tab_half_hour).performClick();
        // the room's own row shows it on the board: first, or with its gap to the room above (other rooms' gifts may lead)
        Screens.runUntil(() -> ranks.findViewById(R.id.ll_number_one).isShown()
                || "距离上一名".contentEquals(((TextView) ranks.findViewById(R.id.tv_label_to)).getText()));
        ranks.findViewById(R.id.iv_rank_close).performClick();

        room.findViewById(R.id.tv_room_owner_online_num).performClick();
        RoomOnlineUserActivity online = Screens.open(RoomOnlineUserActivity.class);
        Screens.runUntil(() -> shows(online, guestNick) && shows(online, ownerNick));
        online.finish();

        room.findViewById(R.id.bottom_more).performClick();
        click("推荐到首页");
        Dialog push = ShadowDialog.getLatestDialog();
        // The push dialog shows the owner's 10 radish once its load has landed.
        Screens.runUntil(() -> shows(push.getWindow().getDecorView(), "10"));
        ((EditText) push.findViewById(R.id.room_slogan)).setText("今晚一起来聊电影");
        push.findViewById(R.id.btn_send).performClick();
        // The server charges the push, so the test waits until the balance has dropped from 10 to
        // 5.
        Screens.runUntil(() -> store.radish.get(owner.uid) == 5L);

        room.findViewById(R.id.bottom_room_msg).performClick();
        RoomMsgActivity messages = Screens.open(RoomMsgActivity.class);
        // The fans tab lists the guest because he follows the owner, and clicking him opens a
        // private chat.
        messages.findViewById(R.id.tv_room_msg_tab_fans).performClick();
        Screens.runUntil(() -> shows(messages, guestNick));
        click(messages.getWindow().getDecorView(), guestNick);
        NimRoomP2PMessageActivity chat = Screens.open(NimRoomP2PMessageActivity.class);
        assertFalse(chat.isFinishing());
        chat.finish();
        messages.finish();

        room.findViewById(R.id.room_more).performClick();
        click("退出房间");
        // After the owner leaves, the guest is the only one still counted online in the room.
        Screens.runUntil(() -> room.isFinishing() && ChatRoomServer.get().roomInfo(guest, roomId).onlineCount == 1);
        // The room is closed on the app's service and the callback ignores the outcome. The checks
        // below read the server's state instead.
        AvRoomModel.get().quitRoomForOurService(owner.uid, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(int code, String error) {
            }
        });
        // Closing the room puts the guest out, and after that the stored room is no longer valid.
        Screens.runUntil(() -> !guestPutOut.isEmpty());
        assertFalse(store.rooms.get(owner.uid).isValid());
    }
}
