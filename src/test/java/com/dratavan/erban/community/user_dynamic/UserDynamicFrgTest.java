/*
 * Checks, under Robolectric and against the Store of the server that AppServer.start() gives, that
 * tapping an author's avatar in the square opens his user page, which lists his dynamics newest
 * first. The test makes sure two accounts exist and publishes two posts as the first account. It
 * then logs in as the second account and follows the tap from the square into UserInfoActivity.
 * The contents helper reads back the texts that the page's dynamic list holds, and tearDown logs
 * out after each test.
 */
package com.dratavan.erban.community.user_dynamic;

import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.ui.user.UserInfoActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.community.bean.UserDynamicItem;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dratavan.erban.Screens.login;
import static com.dratavan.erban.community.dynamic.view.DynamicDetailActivityTest.publish;
import static com.dratavan.erban.community.square.SquareDynamicFragmentTest.items;
import static com.dratavan.erban.community.square.SquareDynamicFragmentTest.openSquare;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserDynamicFrgTest {
    /**
     * Accounts and avatars are written into this Store directly rather than through the app.
     */
    private final Store store = AppServer.start().store;

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    private static List<String> contents(RecyclerView list) {
        List<String> contents = new ArrayList<>();
        // The adapter's data are cast to UserDynamicItem rows, so an item of another type in this
        // list would throw here.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            WorldDynamicBean bean = ((UserDynamicItem) item).getData();
            // Rows whose getData() is null carry no dynamic and are skipped, so the result can be
            // shorter than the adapter's data.
            if (bean != null) {
                contents.add(bean.getContent());
            }
        }
        return contents;
    }

    @Test
    public void aTapOnAnAuthorInTheSquareOpensHisPageWithHisDynamics() throws Exception {
        for (String phone : new String[]{"13800276001", "13800276002"}) {
            // An account is only added when its phone is absent, so a Store that already holds it
            // gains no second account; the avatar gives the profile a picture.
            if (store.accountByPhone(phone) == null) {
                store.user(store.addAccount(phone, "secret").uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
            }
        }
        login("13800276001");
        publish("我的第一条动态");
        publish("我的第二条动态");
        Screens.logout();

        login("13800276002");
        RecyclerView square = openSquare();
        // The square lists newest first, so the second post sits at index 0.
        assertEquals("我的第二条动态", items(square).get(0).getContent());
        // Header views take the adapter's first positions, so the first data row's adapter
        // position equals the header count; with one header it is position 1.
        int first = ((BaseQuickAdapter<?, ?>) square.getAdapter()).getHeaderLayoutCount();
        square.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.avatar_head_wear).performClick();
        UserInfoActivity page = Screens.open(UserInfoActivity.class);

        // The dynamic section may appear after the page opens, so the test waits for it before
        // looking up its recycler_view.
        Screens.runUntil(() -> page.findViewById(R.id.srl_user_dynamic) != null);
        RecyclerView list = page.findViewById(R.id.srl_user_dynamic).findViewById(R.id.recycler_view);
        // The test waits until both posts have loaded before checking their order, newest first.
        Screens.runUntil(() -> contents(list).size() >= 2);
        assertEquals("我的第二条动态", contents(list).get(0));
        assertEquals("我的第一条动态", contents(list).get(1));
    }
}
