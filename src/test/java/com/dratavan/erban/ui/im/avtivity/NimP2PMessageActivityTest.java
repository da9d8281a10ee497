/*
 * Robolectric tests of one-to-one chat with NimP2PMessageActivity: opening it with a preset
 * message, sending typed text, and the gift and decoration actions in its more panel. Each test
 * registers fresh accounts in the AppServer store and logs in, and tearDown logs out. Results are
 * checked in NimStore's recent contacts and in the store's wallets, gift sends and cars.
 * pressAction holds the shared setup for the two paid actions and leaves the sender on the chat
 * with the action pressed.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.decoration.view.DecorationStoreActivity;
import com.dratavan.erban.decoration.view.MyDecorationActivityTest;
import com.dratavan.erban.home.fragment.MeFragmentTest;
import com.dratavan.erban.ui.widget.GiftDialog;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.decoration.car.CarModel;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NimP2PMessageActivityTest {


    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    @Test
    public void aGameChallengeOpensTheChatWithThatUserAndIsSentToHim() throws Exception {
        Store store = AppServer.start().store;
        Store.Account me = store.addAccount("13800075001", "secret");
        Store.Account other = store.addAccount("13800075002", "secret");
        // Logs in through AuthModel without opening a screen; the result is ignored and the test
        // waits instead until NimStore's current account is this user.
        AuthModel.get().login("13800075001", "secret", null, null).subscribe((message, e) -> { });
        Screens.runUntil(() -> String.valueOf(me.uid).equals(NimStore.get().getCurrentAccount()));

        String account = String.valueOf(other.uid);
        // Started with a text, the chat sends it to the other account as soon as it opens.
        NimP2PMessageActivity.start(RuntimeEnvironment.getApplication(), account, "来一局五子棋");
        assertTrue(Screens.openNext() instanceof NimP2PMessageActivity);

        // The recent contact appears only once the message is sent, so the test waits for it
        // before reading it.
        Screens.runUntil(() -> NimStore.get().queryRecentContact(account, SessionTypeEnum.P2P) != null);
        RecentContact chat = NimStore.get().queryRecentContact(account, SessionTypeEnum.P2P);
        assertEquals("来一局五子棋", chat.getContent());
    }

    @Test
    public void typedTextReachesTheOtherAccountWhoseMessagesTabListsItUnread() throws Exception {
        Store store = AppServer.start().store;
        Store.Account me = store.addAccount("13800283001", "secret");
        Store.Account other = store.addAccount("13800283002", "secret");
        // Both accounts get an avatar before either logs in.
        for (Store.Account account : Arrays.asList(me, other)) {
            store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        }
        store.user(me.uid).setNick("阿明");
        store.user(other.uid).setNick("小鹿");
        MainActivity main = MeFragmentTest.openTab("13800283001", R.string.main_tab_message);

        NimP2PMessageActivity.start(main, String.valueOf(other.uid));
        NimP2PMessageActivity chat = Screens.open(NimP2PMessageActivity.class);
        // The first EditText and Button in the message fragment are the input and its send button.
        Screens.find(chat.findViewById(R.id.message_fragment_container), EditText.class).setText("你好呀");
        Screens.find(chat.findViewById(R.id.message_fragment_container), Button.class).performClick();
        Screens.runUntil(() -> !NimStore.get().recentContacts().isEmpty());
        // The only message so far, so its chat is the first recent contact.
        assertEquals("你好呀", NimStore.get().recentContacts().get(0).getContent());
        // opened again, with him known now, the chat keeps his nick as its title
        NimP2PMessageActivity.start(main, String.valueOf(other.uid));
        NimP2PMessageActivity again = Screens.open(NimP2PMessageActivity.class);
        // Lets the reopened chat load before its toolbar title is read.
        Screens.settle();
        assertEquals("小鹿", String.valueOf(again.getToolBar().getTitle()));
        // Logs out so the second account can log in within the same test.
        Screens.logout();

        MainActivity hers = MeFragmentTest.openTab("13800283002", R.string.main_tab_message);
        Screens.runUntil(() -> {
            RecyclerView list = hers.findViewById(R.id.rv_recent_contacts);
            // On the other account's side the chat is the single row, showing the sender's nick,
            // the text and an unread count of 1.
            return list.getChildCount() == 1 && Screens.texts(hers).containsAll(Arrays.asList("阿明", "你好呀", "1"));
        });
    }

    /** Opens, as the first account (gold as given), the chat with the second and presses the action titled title in its more panel. */
    private static void pressAction(Store.Account me, Store.Account other, double gold, int title) throws Exception {
        Store store = AppServer.start().store;
        for (Store.Account account : Arrays.asList(me, other)) {
            store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        }
        // The sender's balance is set directly in the store before login, so the app loads it.
        store.wallet(me.uid).goldNum = gold;
        MainActivity main = MeFragmentTest.openTab(me.phone, R.string.main_tab_message);
        NimP2PMessageActivity.start(main, String.valueOf(other.uid));
        NimP2PMessageActivity chat = Screens.open(NimP2PMessageActivity.class);
        View container = chat.findViewById(R.id.message_fragment_container);
        String name = chat.getString(title);
        // The action's label is found before the panel opens; it must be shown once the first
        // shown clickable ImageView is pressed, and its parent takes the click.
        View item = Screens.find(container, TextView.class, it -> name.contentEquals(it.getText()));
        Screens.find(container, ImageView.class, it -> it.isShown() && it.hasOnClickListeners()).performClick();
        assertTrue(item.isShown());
        ((View) item.getParent()).performClick();
    }

    @Test
    public void theChatsGiftActionSendsHimAGiftPaidByTheSenderAndShownInTheChat() throws Exception {
        Store store = AppServer.start().store;
        Store.Account me = store.addAccount("13800283003", "secret");
        Store.Account other = store.addAccount("13800283004", "secret");
        // The sender starts with 100 gold.
        pressAction(me, other, 100, R.string.gift_action);
        Screens.runUntil(() -> RoomUser.shown(GiftDialog.class) != null);
        RoomUser.shown(GiftDialog.class).findViewById(R.id.btn_send).performClick();

        // the first gift (玫瑰, 10 gold) reaches him, and the chat has it as its last message
        Screens.runUntil(() -> {
            // Reads giftSends under the lock on the AppServer instance, so no request adds to the
            // list while it is streamed.
            synchronized (AppServer.start()) { // the lock the stand-in answers under: no request adds meanwhile
                return store.giftSends.stream().anyMatch(send -> send.sendUid == me.uid && send.targetUid == other.uid);
            }
        });
        // One 10-gold gift: 100 - 10 = 90.
        assertEquals(90, store.wallet(me.uid).goldNum, 0);
        Screens.runUntil(() -> {
            RecentContact chat = NimStore.get().queryRecentContact(String.valueOf(other.uid), SessionTypeEnum.P2P);
            // The chat's last message carries a GiftAttachment.
            return chat != null && chat.getAttachment() instanceof GiftAttachment;
        });
    }

    @Test
    public void theChatsDecorationActionGivesHimACarPaidByTheSender() throws Exception {
        Store store = AppServer.start().store;
        Store.Account me = store.addAccount("13800283005", "secret");
        Store.Account other = store.addAccount("13800283006", "secret");
        store.user(other.uid).setNick("小鹿");
        // The sender starts with 150 gold.
        pressAction(me, other, 150, R.string.decoration_action);
        DecorationStoreActivity shop = Screens.open(DecorationStoreActivity.class);
        // the store gives only to a loaded user, whose nick its car tip shows
        Screens.runUntil(() -> "小鹿".contentEquals(((TextView) shop.findViewById(R.id.tv_car_in_nick)).getText()));
        MyDecorationActivityTest.carTab(shop).getChildAt(0).performClick();
        Screens.runUntil(() -> shop.findViewById(R.id.tv_send).isShown());
        shop.findViewById(R.id.tv_send).performClick();
        // The confirm dialog names the receiver, the car and its 7 days before anything is paid.
        Screens.runUntil(() -> RoomUser.dialogShows("确定赠送给“小鹿”“跑车”（7天）吗？"));
        RoomUser.shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // 跑车 (100 gold) is his now, paid by the sender
        Screens.runUntil(() -> store.wallet(me.uid).goldNum == 50);
        // Read with blockingGet, page 1 of up to 10; he owns exactly one car, the one given.
        List<CarInfo> his = CarModel.get().getUserCars(String.valueOf(other.uid), 1, 10).blockingGet().getData();
        assertEquals("跑车", his.get(0).getName());
        assertEquals(1, his.size());
    }
}
