package com.dratavan.erban.avroom;

import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;

import com.evveza.im.Answer;
import com.evveza.im.WJSDK;
import com.evveza.im.business.auth.AuthService;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.entity.EnterChatRoomData;
import com.evveza.im.business.chatroom.entity.EnterChatRoomResultData;
import com.evveza.im.server.ChatRoomServer;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A logged-in user with an avatar and gold, who opens his own room on the server stand-in and enters it
 * through AVRoomActivity.start as the app's callers do.
 */
public final class RoomUser {
    private static long nextPhone = 13800076000L;

    public final Store store = AppServer.start().store;
    public final Store.Account account;
    /** The guests' own IM clients, logged out by leave(). */
    private final List<WJSDK> guests = new ArrayList<>();

    public RoomUser(double gold) throws Exception {
        account = store.addAccount(String.valueOf(nextPhone++), "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        store.wallet(account.uid).goldNum = gold;
        AuthModel.get().login(account.phone, "secret", null, null).subscribe((message, e) -> { });
        Screens.runUntil(() -> UserModel.get().getCacheLoginUserInfo() != null
                && UserModel.get().getCacheLoginUserInfo().getUid() == account.uid);
    }

    /** Opens his room on the server and enters it: the room screen, once the room is entered. */
    public AVRoomActivity enterOwnRoom() throws Exception {
        AtomicLong roomId = new AtomicLong();
        AvRoomModel.get().openRoom(3, "小鹿的房间", null, null, null)
                .subscribe((result, e) -> roomId.set(result.getData().getRoomId()));
        Screens.runUntil(() -> roomId.get() != 0);
        AVRoomActivity.start(RuntimeEnvironment.getApplication(), account.uid);
        AVRoomActivity room = Screens.open(AVRoomActivity.class);
        Screens.runUntil(() -> AvRoomDataManager.get().mCurrentRoomInfo != null
                && room.findViewById(com.dratavan.erban.R.id.bottom_gift) != null);
        return room;
    }

    /** A guest with his own IM client enters the room and takes the seat: his account. */
    public Store.Account seatGuest(int position) throws Exception {
        Store.Account guest = store.addAccount(String.valueOf(nextPhone++), "secret");
        String avatar = AppServer.start().url() + "/user/avatar/default/2.png";
        store.user(guest.uid).setAvatar(avatar);
        ChatRoomServer.get().addAccount(guest.wjhdToken, guest.uid, store.user(guest.uid).getNick(), avatar, null);
        WJSDK client = new WJSDK();
        guests.add(client);
        client.service(AuthService.class).login(guest.wjhdToken, new Answer<>());
        EnterChatRoomData enter = new EnterChatRoomData(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId());
        enter.setToken("guest-entry");
        Answer<EnterChatRoomResultData> entered = new Answer<>();
        client.service(ChatRoomService.class).enterChatRoom(enter, entered);
        entered.ok();
        Answer<Void> seated = new Answer<>();
        client.service(ChatRoomService.class).upMic(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId(), position, seated);
        seated.ok();
        Screens.runUntil(() -> AvRoomDataManager.get().mMicQueueMemberMap.get(position).mChatRoomMember != null);
        return guest;
    }

    /** The IM client of the guest seated last, through which his own app acts in the room. */
    public WJSDK lastGuest() {
        return guests.get(guests.size() - 1);
    }

    /** The guests log out and the user leaves the room and logs out. */
    public void leave() throws Exception {
        for (WJSDK client : guests) {
            client.service(AuthService.class).logout(new Answer<>());
        }
        AvRoomModel.get().quitRoom(String.valueOf(AvRoomDataManager.get().getRoomId()));
        Screens.logout();
    }

    /** As leave, and the user's room is closed on the server, so that no test leaves an open room to the next ones. */
    public void close() throws Exception {
        leave();
        Screens.closeRoom(store, account.uid);
    }

    /** Clicks the nearest clickable view holding this text, after the lists are drawn. */
    public static void click(android.view.View root, String text) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.view.View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
    }

    /** The shown text view holding this text, or null. */
    public static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown dialog of the type the screen opened last (a first-use guide may lie over it), or null. */
    public static <T extends android.app.Dialog> T shown(Class<T> type) {
        T found = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** Whether a shown dialog shows the text. */
    public static boolean dialogShows(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return view.isShown();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the screen shows the text once its next frames are drawn (a list lays out new items in a frame). */
    public static boolean screenShows(android.app.Activity activity, String text) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return Screens.texts(activity).stream().anyMatch(shown -> shown.contains(text));
    }
}
