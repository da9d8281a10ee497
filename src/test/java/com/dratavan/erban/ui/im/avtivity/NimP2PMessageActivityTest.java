package com.dratavan.erban.ui.im.avtivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.fragment.MeFragmentTest;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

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
        AuthModel.get().login("13800075001", "secret", null, null).subscribe((message, e) -> { });
        Screens.runUntil(() -> String.valueOf(me.uid).equals(NimStore.get().getCurrentAccount()));

        String account = String.valueOf(other.uid);
        NimP2PMessageActivity.start(RuntimeEnvironment.getApplication(), account, "来一局五子棋");
        assertTrue(Screens.openNext() instanceof NimP2PMessageActivity);

        Screens.runUntil(() -> NimStore.get().queryRecentContact(account, SessionTypeEnum.P2P) != null);
        RecentContact chat = NimStore.get().queryRecentContact(account, SessionTypeEnum.P2P);
        assertEquals("来一局五子棋", chat.getContent());
    }

    /** The first view of this type under root, depth first. */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void typedTextReachesTheOtherAccountWhoseMessagesTabListsItUnread() throws Exception {
        Store store = AppServer.start().store;
        Store.Account me = store.addAccount("13800283001", "secret");
        Store.Account other = store.addAccount("13800283002", "secret");
        for (Store.Account account : Arrays.asList(me, other)) {
            store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        }
        store.user(me.uid).setNick("阿明");
        MainActivity main = MeFragmentTest.openTab("13800283001", R.string.main_tab_message);

        NimP2PMessageActivity.start(main, String.valueOf(other.uid));
        NimP2PMessageActivity chat = Screens.open(NimP2PMessageActivity.class);
        find(chat.findViewById(R.id.message_fragment_container), EditText.class).setText("你好呀");
        find(chat.findViewById(R.id.message_fragment_container), Button.class).performClick();
        Screens.runUntil(() -> !NimStore.get().recentContacts().isEmpty());
        assertEquals("你好呀", NimStore.get().recentContacts().get(0).getContent());
        Screens.logout();

        MainActivity hers = MeFragmentTest.openTab("13800283002", R.string.main_tab_message);
        Screens.runUntil(() -> {
            RecyclerView list = hers.findViewById(R.id.rv_recent_contacts);
            return list.getChildCount() == 1 && Screens.texts(hers).containsAll(Arrays.asList("阿明", "你好呀", "1"));
        });
    }
}
