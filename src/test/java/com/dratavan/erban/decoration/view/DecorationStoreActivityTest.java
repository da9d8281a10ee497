/*
 * Drives the decoration store under Robolectric against AppServer's Store in three cases: buying a
 * headwear with enough gold, being offered a recharge with too little, and sending one to a
 * followed user. openStore seeds an account with an avatar and a gold balance, opens the store
 * from the me tab, selects the first item and presses the given button. confirm then presses the
 * positive button of the dialog that shows. The purchases finish asynchronously, so the checks on
 * the Store's wallet wait with Screens.runUntil.
 */
package com.dratavan.erban.decoration.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dratavan.erban.MainActivity;
import com.dratavan.erban.R;
import com.dratavan.erban.Screens;
import com.dratavan.erban.home.fragment.MeFragmentTest;
import com.dratavan.server.AppServer;
import com.dratavan.server.Store;

import com.dratavan.erban.friend.view.SelectFriendActivity;
import com.dratavan.erban.ui.user.decorationsend.DecorationSendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DecorationStoreActivityTest {
    /**
     * The Store is written to directly to seed accounts, wallets and follows, and read back to
     * check balances.
     */
    private final Store store = AppServer.start().store;

    @After
    public void tearDown() throws Exception {
        Screens.logout();
    }

    /** Opens the store from the me tab, picks the headwear shop's first item (皇冠, 100 gold) and presses the button. */
    private DecorationStoreActivity openStore(String phone, double gold, int button) throws Exception {
        Store.Account me = store.addAccount(phone, "secret");
        store.user(me.uid).setAvatar(AppServer.start().url() + "/user/avatar/default/1.png");
        // This balance is what the purchase tests measure against: 150 less the 100 price leaves
        // 50.
        store.wallet(me.uid).goldNum = gold;
        MainActivity main = MeFragmentTest.openTab(phone, R.string.main_tab_me);
        main.findViewById(R.id.userinfo_custom_setting).performClick();
        DecorationStoreActivity shop = Screens.open(DecorationStoreActivity.class);
        // The shop fills its list asynchronously, so the test waits for a row before clicking the
        // first one.
        Screens.runUntil(() -> {
            RecyclerView list = shop.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = shop.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        // A condition that is already true gives the selection one pass of runUntil before the
        // button is pressed.
        Screens.runUntil(() -> true);
        shop.findViewById(button).performClick();
        return shop;
    }

    private static void confirm() throws Exception {
        // the store's confirm dialog, kept as it shows (another screen's dialog may show after it)
        AtomicReference<AlertDialog> dialog = new AtomicReference<>();
        Screens.runUntil(() -> {
            // Once a dialog is set, the reference is never replaced, so a dialog shown later in
            // the same wait is not the one confirmed.
            if (dialog.get() == null && ShadowDialog.getLatestDialog() instanceof AlertDialog) {
                dialog.set((AlertDialog) ShadowDialog.getLatestDialog());
            }
            return dialog.get() != null;
        });
        // After the positive button is pressed, a further pass of runUntil follows before the
        // method returns.
        dialog.get().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.runUntil(() -> true);
    }

    @Test
    public void theStoreSellsAHeadwearForGold() throws Exception {
        openStore("13800284001", 150, R.id.tv_buy);
        confirm();
        long uid = store.accountByPhone("13800284001").uid;
        // 150 gold less the 100 price leaves 50; the test waits because the purchase lands in the
        // Store asynchronously.
        Screens.runUntil(() -> store.wallet(uid).goldNum == 50);
    }

    @Test
    public void aShortBalanceOffersTheChargeAndBuysNothing() throws Exception {
        openStore("13800284002", 20, R.id.tv_buy);
        confirm();
        // With 20 gold against a 100 price, the app shows a recharge prompt instead of buying, and
        // its message text is compared.
        Screens.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "余额不足，是否充值".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A delta of 0 means the balance must be exactly the 20 it started with.
        assertEquals(20, store.wallet(store.accountByPhone("13800284002").uid).goldNum, 0);
    }

    @Test
    public void aHeadwearIsSentToAUserPickedFromTheFollowList() throws Exception {
        Store.Account friend = store.addAccount("13800284004", "secret");
        store.user(friend.uid).setNick("小鹿");
        openStore("13800284003", 150, R.id.tv_go_send);
        // The follow is added before the friend picker opens, so the list the picker loads can
        // include the friend.
        store.followsOf(store.accountByPhone("13800284003").uid).add(friend.uid);
        DecorationSendActivity send = Screens.open(DecorationSendActivity.class);
        SelectFriendActivity picker = Screens.open(SelectFriendActivity.class);
        Screens.runUntil(() -> Screens.texts(picker).contains("小鹿"));
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Picking the row brings up a dialog; once it is confirmed, the picker is finishing with a
        // result.
        list.getChildAt(0).findViewById(R.id.rly).performClick();
        confirm();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the send screen through its shadow, as
        // onActivityResult would receive them.
        shadowOf(send).receiveResult(new Intent(send, SelectFriendActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A second confirm covers the send itself, which takes the gold down from 150 to 50 before
        // the send screen finishes.
        confirm();
        long uid = store.accountByPhone("13800284003").uid;
        Screens.runUntil(() -> store.wallet(uid).goldNum == 50);
        Screens.runUntil(send::isFinishing);
    }
}
