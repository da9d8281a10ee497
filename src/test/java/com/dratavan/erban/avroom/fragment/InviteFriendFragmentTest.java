/*
 * Robolectric test of inviting friends into a room. setUp creates a room owner, records two
 * accounts as the owner's IM friends, and then opens the owner's own room. The test goes from a
 * seat's menu into the invite screen's friend tab and waits for both nicks to appear. It then
 * picks one friend, sends, and checks that the other friend has no recent contact. Finally it logs
 * in as the picked friend and checks that the card received from the owner carries the owner's uid
 * as its router value.
 */
package com.dratavan.erban.avroom.fragment;


import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.avroom.RoomUser;
import com.dratavan.erban.avroom.activity.AVRoomActivity;
import com.dratavan.erban.avroom.activity.RoomInviteActivity;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.im.custom.bean.InAppSharingRoomAttachment;
import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static com.dratavan.erban.avroom.RoomUser.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The owner in his room, with two friends (the IM server holds them as his friends). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class InviteFriendFragmentTest {
    private RoomUser owner;
    private AVRoomActivity room;
    /**
     * The friend the test selects; other stays unselected and proves that the invitation went to
     * one contact only.
     */
    private Store.Account picked;
    private Store.Account other;

    @Before
    public void setUp() throws Exception {
        owner = new RoomUser(0);
        picked = friend("13800256001", "阿青");
        other = friend("13800256002", "阿紫");
        room = owner.enterOwnRoom();
    }

    @After
    public void tearDown() throws Exception {
        room.finish();
        owner.close();
    }

    private Store.Account friend(String phone, String nick) throws Exception {
        Store.Account account = owner.store.addAccount(phone, "secret");
        // The avatar URL is built from the base URL of the server that AppServer.start() returns.
        owner.store.user(account.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/2.png");
        owner.store.user(account.uid).setNick(nick);
        // The friendship is stored in the IM store under the decimal string form of both uids, the
        // same form later used for recent-contact lookups.
        NimStore.get().setFriends(String.valueOf(owner.account.uid), String.valueOf(account.uid), true);
        return account;
    }

    @Test
    public void bothFriendsAreListedAndThePickedOneGetsTheRoomsInvitation() throws Exception {
        // Opens the second seat's menu and picks the entry that leads to RoomInviteActivity, which
        // Screens.open then picks up.
        click(room.getWindow().getDecorView(), "2号麦");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "抱上麦");
        RoomInviteActivity invite = Screens.open(RoomInviteActivity.class);
        invite.findViewById(R.id.tv_invite_tab_friend).performClick();
        // Friends load asynchronously, so the test waits until both nicks are on screen before
        // clicking one.
        Screens.runUntil(() -> RoomUser.screenShows(invite, "阿青") && RoomUser.screenShows(invite, "阿紫"));
        click(invite.getWindow().getDecorView(), "阿青");
        invite.findViewById(R.id.tv_invite_friend_send).performClick();
        // Sending finishes the invite screen, and the null recent contact for the other friend
        // shows that nothing was sent to them.
        assertTrue(invite.isFinishing());
        assertNull(NimStore.get().queryRecentContact(String.valueOf(other.uid), SessionTypeEnum.P2P));

        // Logging out and back in as the picked friend switches the IM store's current account,
        // and runUntil waits for the switch before the owner's message is read from the receiving
        // side.
        Screens.logout();
        AuthModel.get().login("13800256001", "secret", null, null).subscribe((message, e) -> { });
        Screens.runUntil(() -> String.valueOf(picked.uid).equals(NimStore.get().getCurrentAccount()));
        RecentContact received = NimStore.get().queryRecentContact(String.valueOf(owner.account.uid), SessionTypeEnum.P2P);
        InAppSharingRoomAttachment card = (InAppSharingRoomAttachment) received.getAttachment();
        // The card's router value must equal the owner's uid in string form.
        assertEquals(String.valueOf(owner.account.uid), card.getInfo().getRouterValue());
    }
}
