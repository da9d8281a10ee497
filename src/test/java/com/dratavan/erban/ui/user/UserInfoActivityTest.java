/*
 * Drives the user info page against the in-process server's Store, which holds the accounts,
 * follows, album photos, gift sends and skill tags. Each test seeds the store, logs in and opens
 * the page, either from a MainActivity through Launcher.start or from the me tab's user row. It
 * then clicks views and uses Screens.runUntil to wait until the page text or the store shows the
 * result. The click helper walks a view tree by label, and tearDown logs out so no session carries
 * into the next test.
 */
package com.dratavan.erban.ui.user;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.home.fragment.MeFragmentTest;
import com.dratavan.erban.ui.user.dialog.LiveTagDialog;
import com.dratavan.erban.ui.widget.rollviewpager.RollPagerView;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.user.bean.LiveTagInfo;
import com.dratavan.xchat_android_core.user.bean.UserPhoto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.dratavan.erban.home.fragment.MeFragmentTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * The store the app's requests are served from: tests write seed data into it before opening a
     * screen and read results back from it afterwards.
     */
    private final Store store = AppServer.start().store;

    @After
    public void tearDown() throws Exception {
        // Runs after every test, pass or fail, so the next test logs in from a clean session.
        Screens.logout();
    }

    @Test
    public void anotherUsersPageShowsHimFollowsHimAndKeepsARemarkOnHim() throws Exception {
        Store.Account me = account("13800281001", "阿明");
        Store.Account other = account("13800281002", "小鹿");
        Screens.login("13800281001");
        // setup() takes MainActivity through create, start and resume, so it can act as the
        // context that launches the page.
        MainActivity main = Screens.keep(Robolectric.buildActivity(MainActivity.class).setup());

        UserInfoActivity.Launcher.start(main, other.uid);
        UserInfoActivity page = Screens.open(UserInfoActivity.class);
        // The other user's name only appears once his profile has loaded, so this is the signal
        // the page is ready.
        Screens.runUntil(() -> Screens.texts(page).contains("小鹿"));
        Screens.settle(); // the page's own follow state, asked when he loads, lands before the follow

        page.findViewById(R.id.attention_layout).performClick();
        // The follow is checked in the store first and on the button second: the server must
        // record it before the page relabels attention_layout.
        Screens.runUntil(() -> store.followsOf(me.uid).contains(other.uid));
        Screens.runUntil(() -> Screens.texts(page).contains(page.getString(R.string.already_attention)));

        page.findViewById(R.id.iv_edit).performClick();
        // iv_edit opens an options dialog; click searches that dialog's whole view tree for the
        // 设置备注名 entry.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置备注名");
        // Taken after the click above, this is the remark dialog that entry opened, not the
        // options dialog.
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.edit)).setText("鹿鹿");
        remark.findViewById(R.id.sure).performClick();
        // Only checks that the remark appears somewhere in the page's texts.
        Screens.runUntil(() -> Screens.texts(page).contains("鹿鹿"));
    }

    /** Opens one's own page as the me tab's user row does; the main screen is destroyed after the test. */
    private UserInfoActivity openOwnPage(String phone) throws Exception {
        // openTab returns the MainActivity showing the me tab, and its rl_user_info row opens the
        // signed-in user's own page.
        MeFragmentTest.openTab(phone, R.string.main_tab_me).findViewById(R.id.rl_user_info).performClick();
        return Screens.open(UserInfoActivity.class);
    }

    @Test
    public void ownPageShowsTheAlbumsPhotosAndOpensThemLarge() throws Exception {
        Store.Account me = account("13800287001", "阿明");
        // Two photos with pids 1 and 2 whose URLs point at the test server, so the banner loads
        // its images from there.
        List<UserPhoto> album = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            UserPhoto photo = new UserPhoto();
            photo.setPid(i);
            photo.setPhotoUrl(AppServer.start().url() + "/user/avatar/default/" + i + ".png");
            album.add(photo);
        }
        // Seeded before the page opens, so the page's first profile load already carries the
        // album.
        store.user(me.uid).setPrivatePhoto(album);
        UserInfoActivity page = openOwnPage("13800287001");

        RollPagerView banner = page.findViewById(R.id.photo_banner);
        // The banner fills its pager only after the profile loads, so the wait needs both
        // visibility and at least one child page.
        Screens.runUntil(() -> banner.isShown() && banner.getViewPager().getChildCount() > 0);
        // One banner page per album photo, so 2.
        assertEquals(2, banner.getViewPager().getAdapter().getCount());
        banner.getViewPager().getChildAt(0).performClick();
        ShowPhotoActivity photos = Screens.open(ShowPhotoActivity.class);
        // The photo screen's counter reads position over total, and the first of two photos gives
        // "1/2".
        assertTrue(Screens.texts(photos).contains("1/2"));
    }

    @Test
    public void aUsersGiftWallLightsTheGiftsHeReceived() throws Exception {
        Store.Account me = account("13800287002", "阿明");
        Store.Account other = account("13800287003", "小鹿");
        // Gift ids 1, 2, 1 make three sends but only two distinct gifts, which is the 2 both
        // labels below wait for; gift 1 is received twice.
        for (int giftId : new int[]{1, 2, 1}) {
            Store.GiftSend send = new Store.GiftSend();
            send.sendUid = me.uid;
            send.targetUid = other.uid;
            send.giftId = giftId;
            send.giftNum = 1;
            send.time = System.currentTimeMillis();
            store.giftSends.add(send);
        }
        // The viewer is logged in and on the me tab before the other user's page is launched from
        // that screen.
        MainActivity main = MeFragmentTest.openTab("13800287002", R.string.main_tab_me);
        UserInfoActivity.Launcher.start(main, other.uid);
        UserInfoActivity page = Screens.open(UserInfoActivity.class);
        Screens.runUntil(() -> Screens.texts(page).contains("小鹿"));

        Screens.runUntil(() -> Screens.texts(page).contains("图鉴（2）"));
        click(page.getWindow().getDecorView(), "图鉴（2）");
        Screens.runUntil(() -> Screens.texts(page).contains("普通礼物 (2/3)"));
        // 展开 expands the gift row so each gift shows its received count.
        click(page.getWindow().getDecorView(), "展开");
        // the first gift of the row, received twice
        Screens.runUntil(() -> Screens.texts(page).containsAll(Arrays.asList("收起", "玫瑰", "2")));
    }

    /** Clicks the shown text of this label under root. */
    private static void click(View root, String label) {
        // contentEquals compares against any CharSequence, so styled text matches too; a TextView
        // is never a ViewGroup, so the recursion stops there.
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    @Test
    public void theOwnPagesSkillsRowWearsAnotherLiveTag() throws Exception {
        Store.Account me = account("13800287004", "阿明");
        // Two tags with liveIds 1 and 2; only the first has hasUse 1, so tag 1 is the one worn at
        // the start.
        List<LiveTagInfo.LiveSkillVoListBean> tags = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            LiveTagInfo.LiveSkillVoListBean tag = new LiveTagInfo.LiveSkillVoListBean();
            tag.setLiveId(i);
            tag.setSkillPicture(AppServer.start().url() + "/user/avatar/default/" + i + ".png");
            tag.setHasUse(i == 1 ? 1 : 0);
            tags.add(tag);
        }
        LiveTagInfo skills = new LiveTagInfo();
        skills.setLiveSkillVoList(tags);
        // The current skill tag is tag 1's picture, matching its hasUse flag.
        skills.setSkillTag(tags.get(0).getSkillPicture());
        store.user(me.uid).setUserInfoSkillVo(skills);
        UserInfoActivity page = openOwnPage("13800287004");

        // the skills row is the page's last
        RecyclerView rows = page.findViewById(R.id.rv_desc);
        // Each try scrolls to the last row and idles the main looper for 100 ms so the recycler
        // can lay out, then looks for a visible tv_edit.
        Screens.runUntil(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return Screens.find(rows, View.class, it -> it.getId() == R.id.tv_edit && it.isShown()) != null;
        });
        Screens.find(rows, View.class, it -> it.getId() == R.id.tv_edit && it.isShown()).performClick();
        // The LiveTagDialog that the tv_edit click put up.
        Dialog dialog = RoomUser.shown(LiveTagDialog.class);
        RecyclerView list = Screens.find(dialog.getWindow().getDecorView(), RecyclerView.class);
        // Waits for one list entry per seeded tag.
        Screens.runUntil(() -> list.getChildCount() == 2);
        // Picks the second tag, then tv_used asks to wear it.
        list.getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_used).performClick();

        Screens.runUntil(() -> "使用成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the change, the store's current tag is tag 2's picture.
        assertEquals(tags.get(1).getSkillPicture(), store.user(me.uid).getUserInfoSkillVo().getSkillTag());
        // Reads hasUse back from the seeded beans themselves, expecting the store's update to land
        // on them: they start as 1,0 and should end as 0,1.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(tags.get(0).getHasUse(), tags.get(1).getHasUse()));
        // A successful change also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
