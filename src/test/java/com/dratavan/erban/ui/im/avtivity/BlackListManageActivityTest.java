/*
 * Checks the blacklist screen reached from Settings on the Me tab: two users are blocked, then one
 * is taken off. Accounts are made with MeFragmentTest's helper, and users are blocked through
 * BlackListManager with NimStore polled until both are in. The list screen is then driven through
 * its remove button and confirm dialog. Which row comes first is not fixed, so the test reads back
 * which user stayed blocked.
 */
package com.dratavan.erban.ui.im.avtivity;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.fragment.MeFragmentTest;
import com.dratavan.erban.ui.setting.SettingActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.netease.nimlib.sdk.NimStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.dratavan.erban.home.fragment.MeFragmentTest.account;

@RunWith(RobolectricTestRunner.class)
public class BlackListManageActivityTest {
    private final Store store = AppServer.start().store;

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    @Test
    public void theSettingsBlackListShowsTheTwoBlockedAndTakesOneOff() throws Exception {
        account("13800285001", "阿明");
        // The uid as a string is the form BlackListManager and NimStore take.
        String deer = String.valueOf(account("13800285002", "小鹿").uid);
        String star = String.valueOf(account("13800285003", "星星").uid);
        // Logs in as the first account and opens its Me tab, where the settings entry is.
        MainActivity main = MeFragmentTest.openTab("13800285001", R.string.main_tab_me);
        BlackListManager.get().addToBlackList(deer).subscribe();
        BlackListManager.get().addToBlackList(star).subscribe();
        // The additions finish asynchronously, so the test waits for both before opening the list.
        Screens.runUntil(() -> NimStore.get().blackList().size() == 2);

        main.findViewById(R.id.userinfo_setting).performClick();
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.tv_black_manager).performClick();
        BlackListManageActivity blackList = Screens.open(BlackListManageActivity.class);
        // Both nicks must be on screen before a row is removed.
        Screens.runUntil(() -> Screens.texts(blackList).containsAll(Arrays.asList("小鹿", "星星")));

        RecyclerView list = blackList.findViewById(R.id.recycler_view);
        // Removes whichever user is in the first row; the dialog's positive button confirms it.
        list.getChildAt(0).findViewById(R.id.tv_remove).performClick();
        Screens.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.runUntil(() -> NimStore.get().blackList().size() == 1);
        // the row taken off is gone, the other stays
        boolean deerLeft = NimStore.get().isInBlackList(deer);
        // The list has one row left, which shows the user still blocked and not the one removed.
        Screens.runUntil(() -> list.getChildCount() == 1
                && Screens.texts(blackList).contains(deerLeft ? "小鹿" : "星星")
                && !Screens.texts(blackList).contains(deerLeft ? "星星" : "小鹿"));
    }
}
