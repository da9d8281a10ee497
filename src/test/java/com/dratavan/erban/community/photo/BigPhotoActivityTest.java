/*
 * Checks the large-picture screen. Tapping the second of three pictures in a dynamic's detail
 * opens BigPhotoActivity on that picture with a 2/3 counter, and paging updates the counter. The
 * test logs in its own account, publishes a three-picture dynamic with
 * DynamicDetailActivityTest.publish, and opens it with openDetail.
 */
package com.dratavan.erban.community.photo;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.community.dynamic.view.DynamicDetailActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dratavan.erban.Screens.login;
import static com.dratavan.erban.community.dynamic.view.DynamicDetailActivityTest.openDetail;
import static com.dratavan.erban.community.dynamic.view.DynamicDetailActivityTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BigPhotoActivityTest {
    private final Store store = AppServer.start().store;

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    @Test
    public void aTappedPictureOfADynamicOpensLargeAndPagesThroughTheOthers() throws Exception {
        // The account is created and given an avatar only when absent, so reruns against the same
        // store reuse it.
        if (store.accountByPhone("13800274001") == null) {
            store.user(store.addAccount("13800274001", "secret").uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        }
        login("13800274001");
        String url = AppServer.start().url() + "/user/avatar/default/";
        publish("三张照片", url + "1.png", url + "2.png", url + "3.png");
        DynamicDetailActivity detail = openDetail("三张照片");

        RecyclerView pictures = detail.findViewById(R.id.rv_image);
        // Adapter position 1 in the picture list is the second of the three pictures.
        Screens.runUntil(() -> pictures.findViewHolderForAdapterPosition(1) != null);
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();
        BigPhotoActivity big = Screens.open(BigPhotoActivity.class);
        ViewPager pager = big.findViewById(R.id.pager);
        Screens.runUntil(() -> pager.getAdapter() != null);
        // The pager index is zero-based while the counter is one-based: index 1 shows 2/3.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Screens.texts(big).contains("2/3"));

        // Index 2 should show 3/3 and index 0 should show 1/3.
        pager.setCurrentItem(2);
        Screens.runUntil(() -> Screens.texts(big).contains("3/3"));
        pager.setCurrentItem(0);
        Screens.runUntil(() -> Screens.texts(big).contains("1/3"));
        assertEquals(3, pager.getAdapter().getCount());
    }
}
