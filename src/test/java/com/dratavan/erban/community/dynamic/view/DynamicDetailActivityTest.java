/*
 * End-to-end tests of the dynamic detail screen, working against the Store of AppServer.start().
 * setUp makes sure both accounts exist, has the author publish a two-picture dynamic with unique
 * text, and logs out. Each test then logs in as one user, sets server data straight in the store,
 * reaches the detail through the square feed with openDetail, and acts on the screen. It then
 * checks both the screen and what the feed reports via onServer. publish and openDetail are static
 * so other screen tests reuse them.
 */
package com.dratavan.erban.community.dynamic.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.community.widget.SendFlowerRecordDialog;
import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.community.PublishModel;
import com.dratavan.xchat_android_core.community.bean.DynamicMedia;
import com.dratavan.xchat_android_core.community.bean.PublishBody;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.dynamic.DynamicModel;
import com.dratavan.xchat_android_core.community.im.WorldDynamicAttachment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.dratavan.erban.Screens.login;
import static com.dratavan.erban.community.square.SquareDynamicFragmentTest.clickText;
import static com.dratavan.erban.community.square.SquareDynamicFragmentTest.items;
import static com.dratavan.erban.community.square.SquareDynamicFragmentTest.openSquare;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {
    /**
     * Tests read and change server-side data, such as wallets, follows and nicks, through this
     * store rather than through the app.
     */
    private final Store store = AppServer.start().store;
    private Store.Account author;
    private Store.Account viewer;
    private String content;

    @Before
    public void setUp() throws Exception {
        author = account("13800273001", "写动态的人");
        viewer = account("13800273002", "看动态的人");
        login("13800273001");
        // The nanoTime suffix makes the text unique per test, so openDetail and onServer match
        // this test's dynamic even when the store already holds dynamics from earlier tests.
        content = "一起去看海" + System.nanoTime();
        publish(content, AppServer.start().url() + "/user/avatar/default/1.png",
                AppServer.start().url() + "/user/avatar/default/2.png");
        // Logged out so that each test chooses which of the two users it acts as.
        Screens.logout();
    }

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    private Store.Account account(String phone, String nick) throws Exception {
        // Adds an account only when the phone has none, so repeated setUp calls reuse it. Avatar
        // and nick are set again every time.
        Store.Account account = store.accountByPhone(phone) != null ? store.accountByPhone(phone) : store.addAccount(phone, "secret");
        store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        store.user(account.uid).setNick(nick);
        return account;
    }

    /** Publishes a dynamic with these pictures as the logged-in user through the app's model. */
    public static void publish(String text, String... pictures) throws Exception {
        PublishBody body = new PublishBody();
        body.setContent(text);
        // Type is 0 with no pictures and 2 with any, and every media gets the same 40x30 size.
        body.setType(pictures.length == 0 ? 0 : 2);
        for (String url : pictures) {
            DynamicMedia media = new DynamicMedia();
            media.setResUrl(url);
            media.setWidth(40);
            media.setHeight(30);
            body.addDynamicMedia(media);
        }
        AtomicBoolean done = new AtomicBoolean();
        // The subscriber sets done on success and on error alike, so a failed publish ends the
        // wait too and only shows up in later lookups.
        PublishModel.get().publish(body).subscribe((s, e) -> done.set(true));
        Screens.runUntil(done::get);
    }

    /** Opens the 动态 tab and taps the dynamic with this text: its detail screen opens. */
    public static DynamicDetailActivity openDetail(String text) throws Exception {
        RecyclerView list = openSquare();
        int position = -1;
        // If several items match, the last one wins; position stays -1 when none does.
        for (int i = 0; i < items(list).size(); i++) {
            if (text.equals(items(list).get(i).getContent())) {
                // Adds the adapter's header count because data indices and adapter positions
                // differ: with one header, data item 3 is adapter position 4.
                position = i + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
            }
        }
        // Scrolling first lets the row get laid out, since findViewHolderForAdapterPosition gives
        // null for positions without a bound holder.
        list.scrollToPosition(position);
        // Copied into an effectively final local so the lambda below can use it.
        int at = position;
        Screens.runUntil(() -> list.findViewHolderForAdapterPosition(at) != null);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        DynamicDetailActivity detail = Screens.open(DynamicDetailActivity.class);
        Screens.runUntil(() -> Screens.texts(detail).contains(text));
        return detail;
    }

    /**
     * Opens a fresh square feed to see the dynamic as the server now reports it. It returns null
     * when the dynamic is not among the loaded items, which the delete test relies on.
     */
    private WorldDynamicBean onServer() throws Exception {
        for (WorldDynamicBean bean : items(openSquare())) {
            if (content.equals(bean.getContent())) {
                return bean;
            }
        }
        return null;
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void send(DynamicDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_reply)).setText(text);
        detail.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void aViewerCommentsRepliesLikesAndSendsAFlower() throws Exception {
        // With 5 gold, one flower should leave the 4 asserted below.
        store.wallet(viewer.uid).goldNum = 5;
        login("13800273002");
        DynamicDetailActivity detail = openDetail(content);
        // the first comment load lands before the comment, whose reload it would refuse
        Screens.runUntil(() -> RoomUser.screenShows(detail, detail.getString(R.string.dy_empty_comment_tips)));

        send(detail, "真好看");
        Screens.runUntil(() -> Screens.texts(detail).contains("真好看"));
        // a tap on the comment answers it
        RecyclerView comments = detail.findViewById(R.id.rv_list_comment);
        comments.findViewHolderForAdapterPosition(1).itemView.performClick();
        send(detail, "我也想去");
        Screens.runUntil(() -> Screens.texts(detail).contains("我也想去"));
        Screens.settle(); // the reply's reload of the dynamic lands before the like

        detail.findViewById(R.id.iv_like_pic).performClick();
        Screens.runUntil(() -> "1".equals(text(detail, R.id.tv_like_count)));

        detail.findViewById(R.id.iv_flower_pic).performClick();
        // Both checks are needed: getLatestDialog is null until some dialog shows, and the one
        // wanted must contain btn_ok.
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Screens.runUntil(() -> "1".equals(text(detail, R.id.tv_flower_count)));
        assertEquals(4, (int) store.wallet(viewer.uid).goldNum);

        WorldDynamicBean shown = onServer();
        // Two comments: the first one and the reply sent by tapping it.
        assertEquals(2, shown.getCommentCount());
        assertEquals(1, shown.getLikeCount());
        assertTrue(shown.isLike());
    }

    @Test
    public void aDynamicLikedFromTheSquareOpensLikedAndATapTakesTheLikeBack() throws Exception {
        login("13800273002");
        long dynamicId = onServer().getDynamicId();
        AtomicBoolean liked = new AtomicBoolean();
        // The like goes through the model, not the screen, so the detail must open already showing
        // one like.
        DynamicModel.get().like(0, dynamicId, author.uid, 1, 4).subscribe((s, e) -> liked.set(true));
        Screens.runUntil(liked::get);

        DynamicDetailActivity detail = openDetail(content);
        Screens.runUntil(() -> "1".equals(text(detail, R.id.tv_like_count)));
        detail.findViewById(R.id.iv_like_pic).performClick();
        // With no likes left, the count view shows the label 点赞 instead of a number.
        Screens.runUntil(() -> "点赞".equals(text(detail, R.id.tv_like_count)));
        assertEquals(0, onServer().getLikeCount());
    }

    @Test
    public void theAuthorSeesWhoSentFlowersAndDeletesHisDynamic() throws Exception {
        login("13800273002");
        store.wallet(viewer.uid).goldNum = 5;
        // The viewer, given 5 gold, sends the flower through the model before the author logs in.
        long dynamicId = onServer().getDynamicId();
        AtomicBoolean sent = new AtomicBoolean();
        DynamicModel.get().sendFlower(dynamicId).subscribe((s, e) -> sent.set(true));
        Screens.runUntil(sent::get);
        Screens.logout();

        login("13800273001");
        DynamicDetailActivity detail = openDetail(content);
        detail.findViewById(R.id.iv_flower_pic).performClick();
        // Read right after the click with no wait, so the author's tap is expected to show the
        // record dialog at once.
        Dialog record = ShadowDialog.getLatestDialog();
        assertTrue(record instanceof SendFlowerRecordDialog);
        Screens.runUntil(() -> texts(record.getWindow().getDecorView()).contains("看动态的人"));
        record.dismiss();

        // the title bar's more button offers 删除, which asks first
        lastImage(detail.findViewById(R.id.title_bar)).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Screens.runUntil(detail::isFinishing);
        // onServer gives null once the deleted dynamic no longer appears in the feed.
        assertEquals(null, onServer());
    }

    @Test
    public void aFlowerWithoutGoldIsRefusedAndAnEmptyCommentCannotBeSent() throws Exception {
        // No gold, so the flower request is expected to fail with a 送花失败 toast.
        store.wallet(viewer.uid).goldNum = 0;
        login("13800273002");
        DynamicDetailActivity detail = openDetail(content);
        ((EditText) detail.findViewById(R.id.et_reply)).setText("  ");
        // Text of spaces alone counts as empty and keeps the send button disabled.
        assertFalse(detail.findViewById(R.id.tv_send).isEnabled());

        detail.findViewById(R.id.iv_flower_pic).performClick();
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Screens.runUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("送花失败"));
        // After the refusal, the count view still shows its 送花 label and the server count stays 0.
        assertEquals("送花", text(detail, R.id.tv_flower_count));
        assertEquals(0, onServer().getFlowerCount());
    }

    /**
     * Collects the text of every TextView under any view, depth first, so it works on a dialog's
     * decor view and not only on an activity.
     */
    private static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Later matches overwrite earlier ones, so this gives the last clickable ImageView in
     * depth-first order, or null when there is none.
     */
    private static View lastImage(View view) {
        View found = null;
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            found = view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = lastImage(((ViewGroup) view).getChildAt(i));
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    @Test
    public void aViewerSharesTheDynamicInTheAppToSomeoneHeFollows() throws Exception {
        Store.Account friend = account("13800273003", "好友小张");
        // Adding the friend to the viewer's follows is what lets the select-friend screen list
        // him.
        store.followsOf(viewer.uid).add(friend.uid);
        login("13800273002");
        long dynamicId = onServer().getDynamicId();
        DynamicDetailActivity detail = openDetail(content);
        detail.findViewById(R.id.iv_share_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_in_app).performClick();

        SelectFriendActivity select = Screens.open(SelectFriendActivity.class);
        Screens.runUntil(() -> Screens.texts(select).contains("好友小张"));
        assertTrue(clickText(select.getWindow().getDecorView(), "好友小张"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认分享给好友小张？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String account = String.valueOf(friend.uid);
        // The share is checked through the P2P recent contact keyed by the friend's uid as a
        // string, whose last attachment must carry this dynamic's id.
        Screens.runUntil(() -> NimStore.get().queryRecentContact(account, SessionTypeEnum.P2P) != null);
        MsgAttachment shared = NimStore.get().queryRecentContact(account, SessionTypeEnum.P2P).getAttachment();
        assertEquals(dynamicId, ((WorldDynamicAttachment) shared).getDynamicImMsg().getDynamicId());
        Screens.runUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
