/*
 * Checks that a new user who came through an inviter is shown that inviter when MainActivity
 * opens, and that confirming pays out both packages. The inviter link is put straight into
 * store.inviters and the package flag is cleared in DemoCache before login. The dialog is found by
 * its fragment tag, and the payout is checked in the store's radish map and in DemoCache.
 */
package com.dratavan.erban.radish.signin.view;

import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.DemoCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignInviteFriendDialogTest {
    private final Store store = AppServer.start().store;

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    @Test
    public void anInvitedNewUserIsShownHisInviterAndReceivesBothPackages() throws Exception {
        // Fixed phones, so this test registers its accounts only once per store.
        Store.Account inviter = store.addAccount("13800077301", "secret");
        store.user(inviter.uid).setNick("星星");
        Store.Account account = store.addAccount("13800077302", "secret");
        store.user(account.uid).setNick("小鹿");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        // as the profile step keeps the sharer the user came through
        store.inviters.put(account.uid, inviter.uid);
        // False makes the main screen offer the package dialog under the tag new_user_task_dialog.
        DemoCache.saveReceivePackage(false);
        Screens.login("13800077302");

        MainActivity main = Screens.keep(Robolectric.buildActivity(MainActivity.class).setup());
        Screens.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("new_user_task_dialog")
                instanceof SignInviteFriendDialog);
        SignInviteFriendDialog dialog = (SignInviteFriendDialog) main.getSupportFragmentManager()
                .findFragmentByTag("new_user_task_dialog");
        assertEquals("邀请人：星星", ((TextView) dialog.getView().findViewById(R.id.tv_name)).getText().toString());
        // The ID row shows the inviter's erbanNo as the store holds it, not his uid.
        assertEquals("ID：" + store.user(inviter.uid).getErbanNo(),
                ((TextView) dialog.getView().findViewById(R.id.tv_id)).getText().toString());

        dialog.getView().findViewById(R.id.img_confirm).performClick();
        // the invite package's 100 D豆 and the new-user package's 50
        Screens.runUntil(() -> Long.valueOf(150).equals(store.radish.get(account.uid)));
        // The flag turns true once the packages are received, so the dialog is not offered again.
        Screens.runUntil(DemoCache::readReceivePackage);
    }
}
