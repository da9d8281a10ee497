package com.dratavan.erban.ui.user;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.user.UserModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private final Store store = AppServer.start().store;

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    private Store.Account account(String phone, String nick) throws Exception {
        Store.Account account = store.addAccount(phone, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        store.user(account.uid).setNick(nick);
        return account;
    }

    @Test
    public void anotherUsersPageShowsHimFollowsHimAndKeepsARemarkOnHim() throws Exception {
        Store.Account me = account("13800281001", "阿明");
        Store.Account other = account("13800281002", "小鹿");
        AuthModel.get().login("13800281001", "secret", null, null).subscribe((message, e) -> { });
        Screens.runUntil(() -> UserModel.get().getCacheLoginUserInfo() != null);
        MainActivity main = Screens.keep(Robolectric.buildActivity(MainActivity.class).setup());

        UserInfoActivity.Launcher.start(main, other.uid);
        UserInfoActivity page = Screens.open(UserInfoActivity.class);
        Screens.runUntil(() -> Screens.texts(page).contains("小鹿"));

        page.findViewById(R.id.attention_layout).performClick();
        Screens.runUntil(() -> store.followsOf(me.uid).contains(other.uid));
        Screens.runUntil(() -> Screens.texts(page).contains(page.getString(R.string.already_attention)));

        page.findViewById(R.id.iv_edit).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置备注名");
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.edit)).setText("鹿鹿");
        remark.findViewById(R.id.sure).performClick();
        Screens.runUntil(() -> Screens.texts(page).contains("鹿鹿"));
    }

    /** Clicks the shown text of this label under root. */
    private static void click(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }
}
