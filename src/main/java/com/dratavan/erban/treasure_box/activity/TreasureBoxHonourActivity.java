/*
 * Specialises the base treasure-box screen for the honour box by filling in its hooks: the title,
 * purchase type 2, a key price of 100, and the requests that read the honour key count and open
 * honour boxes. Auto mode goes through OpenHonourBoxService's static isRunning and autoOpen fields
 * and its stop method. Results of key purchases and auto opens arrive as EventBus events on the
 * main thread and are passed to the base screen's onKeysBought and onAutoOpened.
 */
package com.dratavan.erban.treasure_box.activity;

import android.content.Context;
import android.content.Intent;

import com.dratavan.erban.R;
import com.dratavan.erban.treasure_box.service.OpenHonourBoxService;
import com.dratavan.treasure_box.bean.KeyInfo;
import com.dratavan.treasure_box.bean.OpenBoxResult;
import com.dratavan.treasure_box.event.HonourBoxBuyKeyEvent;
import com.dratavan.treasure_box.event.OpenHonourBoxEvent;
import com.dratavan.treasure_box.model.BoxApi;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;

import io.reactivex.Single;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The room's honour box: the treasure box with dearer keys, opened in the current room
 * (auto mode by OpenHonourBoxService).
 */
public class TreasureBoxHonourActivity extends TreasureBoxActivity {

    /** The gold price of an honour key, as the server charges it. */
    private static final int HONOUR_KEY_PRICE = 100;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TreasureBoxHonourActivity.class));
    }

    @Override
    protected int titleRes() {
        return R.string.treasure_box_honour_title;
    }

    @Override
    protected int purchaseType() {
        return 2;
    }

    @Override
    protected int keyPrice() {
        return HONOUR_KEY_PRICE;
    }

    @Override
    protected Single<KeyInfo> requestKeyNum() {
        return BoxApi.get().getHonourKeyNum();
    }

    @Override
    protected Single<OpenBoxResult> requestOpen(int count) {
        // The room uid is read when the request is built, so the open is tied to whichever room
        // AvRoomDataManager holds at that moment, together with the current uid and ticket.
        return BoxApi.get().openHonourBox(AuthModel.get().getCurrentUid(), false, AvRoomDataManager.get().getRoomUid(),
                count, AuthModel.get().getTicket());
    }

    @Override
    protected boolean isAutoOpening() {
        // Read straight from the service's static field, so it reflects the service's own flag
        // rather than any state kept by this screen.
        return OpenHonourBoxService.isRunning;
    }

    @Override
    protected void startAutoOpen() {
        // The service's static autoOpen field is written before startService sends the start
        // intent.
        OpenHonourBoxService.autoOpen = true;
        startService(new Intent(this, OpenHonourBoxService.class));
    }

    @Override
    protected void stopAutoOpen() {
        OpenHonourBoxService.stop(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyHonourKey(HonourBoxBuyKeyEvent event) {
        // An event without key info is passed on as zero keys instead of being dereferenced.
        onKeysBought(event.isSuccess(), event.isKeyDeficiency(),
                event.getKeyInfo() == null ? 0 : event.getKeyInfo().getKeyNum());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenHonourBox(OpenHonourBoxEvent event) {
        onAutoOpened(event.isSuccess(), event.getResult());
    }
}
