package com.dratavan.erban.ui.im.avtivity;

import com.dratavan.erban.Screens;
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
}
