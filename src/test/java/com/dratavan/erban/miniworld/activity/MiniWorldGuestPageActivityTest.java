/*
 * Tests of the mini world page, once as a guest and once as a member. setUp registers a fresh
 * phone, logs it in and takes the first world that MiniWorldModel lists for category "2". The
 * helpers open that world's page through Navigator from the dynamic tab, can press join and wait
 * for the joined label, and can open the world's group chat. The tests publish into the world
 * through PublishActivity and through PublishModel, check the join prompts a guest gets, and count
 * open parties after a server request ties a room to the world. dialogText and collect flatten the
 * latest dialog's text so the prompts can be matched.
 */
package com.dratavan.erban.miniworld.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.Navigator;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.community.publish.view.PublishActivity;
import com.dratavan.erban.home.HomeRooms;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.community.PublishModel;
import com.dratavan.xchat_android_core.community.bean.PublishBody;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInfo;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static android.os.Looper.getMainLooper;
import static com.dratavan.erban.Screens.login;
import static com.dratavan.erban.community.square.SquareDynamicFragmentTest.clickText;
import static com.dratavan.erban.community.square.SquareDynamicFragmentTest.openDynamicTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiniWorldGuestPageActivityTest {
    /**
     * The counter is static and post-incremented in setUp, so the first setUp registers
     * 13800275001 and the next 13800275002, as long as the class stays loaded.
     */
    private static long nextPhone = 13800275001L;

    private final Store store = AppServer.start().store;
    private MiniWorldInfo world;

    @Before
    public void setUp() throws Exception {
        String phone = String.valueOf(nextPhone++);
        store.user(store.addAccount(phone, "secret").uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        login(phone);
        // the world of the 游戏 category, as the world list gives it
        AtomicReference<List<MiniWorldInfo>> worlds = new AtomicReference<>();
        // On an error the callback sets a null list, so worlds stays null and the wait below keeps
        // running.
        MiniWorldModel.getInstance().getWorldList("2", 1, 10).subscribe((list, e) -> worlds.set(list));
        Screens.runUntil(() -> worlds.get() != null);
        // The world list must not be empty; get(0) on an empty list throws.
        world = worlds.get().get(0);
    }

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    /** The world page, as the app's navigator opens it from a dynamic's world on the 动态 tab. */
    private MiniWorldGuestPageActivity openWorld() throws Exception {
        // The result of openDynamicTab is the context handed to Navigator.openWorldPage.
        Navigator.openWorldPage(openDynamicTab(), world.getId());
        MiniWorldGuestPageActivity page = Screens.open(MiniWorldGuestPageActivity.class);
        // The page only counts as open once the world's name is on it, which means its details
        // have loaded.
        Screens.runUntil(() -> Screens.texts(page).contains(world.getName()));
        return page;
    }

    /** The world page after its join button has joined the world. */
    private MiniWorldGuestPageActivity openJoinedWorld() throws Exception {
        MiniWorldGuestPageActivity page = openWorld();
        TextView join = page.findViewById(R.id.tv_join_world);
        join.performClick();
        // Join is done when the button's label equals the mini_world_joined string; contentEquals
        // is used because getText returns a CharSequence.
        Screens.runUntil(() -> page.getString(R.string.mini_world_joined).contentEquals(join.getText()));
        return page;
    }

    /** The world's group chat, opened from its page, once it shows the chat's topic. */
    private static MiniWorldTeamMessageActivity openGroupChat(MiniWorldGuestPageActivity page) throws Exception {
        page.findViewById(R.id.tv_world_group_chat).performClick();
        MiniWorldTeamMessageActivity chat = Screens.open(MiniWorldTeamMessageActivity.class);
        Screens.runUntil(() -> Screens.texts(chat).contains("欢迎来到开黑的小世界"));
        return chat;
    }

    @Test
    public void aUserJoinsAWorldPublishesInItReadsItsNoticeAndEntersItsGroupChat() throws Exception {
        MiniWorldGuestPageActivity page = openJoinedWorld();

        // the world's publish button publishes into the world
        page.findViewById(R.id.iv_world_publish).performClick();
        PublishActivity publish = Screens.open(PublishActivity.class);
        ((EditText) publish.findViewById(R.id.et_content)).setText("世界里的第一条");
        publish.findViewById(R.id.tv_publish).performClick();
        // Each pass moves the main looper 100 ms ahead so delayed work after the publish tap can
        // run, and the loop ends when PublishActivity finishes.
        Screens.runUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return publish.isFinishing();
        });
        // The second dynamic goes straight through PublishModel with the world's id and no screen.
        // done is set on error as well as on success, so a failed publish ends the wait and is
        // caught by the order checks.
        PublishBody second = new PublishBody();
        second.setContent("世界里的第二条");
        second.setWorldId(world.getId());
        AtomicBoolean done = new AtomicBoolean();
        PublishModel.get().publish(second).subscribe((s, e) -> done.set(true));
        Screens.runUntil(done::get);
        // the world page opened again lists both, newest first
        MiniWorldGuestPageActivity shown = openWorld();
        RecyclerView list = shown.findViewById(R.id.rv_dynamic);
        // contents reads the adapter's data rather than the laid-out rows, so items scrolled off
        // screen still count.
        Screens.runUntil(() -> contents(list).size() >= 2);
        // Newest first: the second dynamic, published last, is at index 0 and the first at index
        // 1.
        assertEquals("世界里的第二条", contents(list).get(0));
        assertEquals("世界里的第一条", contents(list).get(1));

        shown.findViewById(R.id.tv_tab_world_notice).performClick();
        Screens.runUntil(() -> Screens.texts(shown).contains("欢迎来到开黑的小世界，发动态前请先看看这里的规矩"));

        openGroupChat(shown);
    }

    @Test
    public void aGuestIsAskedToJoinBeforeItsGroupChatOrPublishing() throws Exception {
        MiniWorldGuestPageActivity page = openWorld();
        page.findViewById(R.id.tv_world_group_chat).performClick();
        assertTrue(dialogText().contains("加入世界后才能进入群聊哦"));
        // The group chat prompt is dismissed before the publish button is tapped, so only the
        // publish prompt is showing for the next check.
        ShadowDialog.getLatestDialog().dismiss();
        page.findViewById(R.id.iv_world_publish).performClick();
        assertTrue(dialogText().contains("加入世界后才能在这里发动态哦"));

        // the dialog's own button joins
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.mini_world_join)));
        TextView join = page.findViewById(R.id.tv_join_world);
        Screens.runUntil(() -> page.getString(R.string.mini_world_joined).contentEquals(join.getText()));
    }

    @Test
    public void theGroupChatCountsTheWorldsOpenParties() throws Exception {
        MiniWorldGuestPageActivity page = openJoinedWorld();
        // Before any room is tied to the world, the chat must show no party count.
        assertFalse(RoomUser.screenShows(openGroupChat(page), "正在派对"));

        long owner = HomeRooms.openRoom("世界派对");
        // The server request ties the owner's open room to this world; the chat opened after it
        // shows the count of such rooms, 1 here.
        HomeRooms.post("/world/room/open", "uid", String.valueOf(owner), "worldId", String.valueOf(world.getId()));
        MiniWorldTeamMessageActivity again = openGroupChat(page);
        Screens.runUntil(() -> Screens.texts(again).contains("1人正在派对"));
        // The world link is removed before the room itself is closed.
        HomeRooms.post("/world/room/close", "roomUid", String.valueOf(owner));
        Screens.closeRoom(store, owner);
    }

    private static List<String> contents(RecyclerView list) {
        List<String> contents = new ArrayList<>();
        // The list's adapter is taken to be a BaseQuickAdapter of WorldDynamicBean; any other
        // adapter or bean fails the cast.
        for (Object bean : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            contents.add(((WorldDynamicBean) bean).getContent());
        }
        return contents;
    }

    private static String dialogText() {
        StringBuilder all = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        return all.toString();
    }

    /**
     * Walks the tree depth first and appends each TextView's text plus a newline; TextView
     * subclasses such as buttons count too. A TextView's own children are not visited, and views
     * that are neither kind add nothing.
     */
    private static void collect(android.view.View view, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
