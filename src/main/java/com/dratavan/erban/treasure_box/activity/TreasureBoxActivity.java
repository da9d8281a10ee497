package com.dratavan.erban.treasure_box.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.treasure_box.service.OpenBoxService;
import com.dratavan.erban.treasure_box.widget.PrizeCover;
import com.dratavan.erban.treasure_box.widget.keydialog.BuyKeyDialog;
import com.dratavan.erban.treasure_box.widget.keydialog.KeyDeficiencyDialog;
import com.dratavan.treasure_box.bean.KeyInfo;
import com.dratavan.treasure_box.bean.OpenBoxResult;
import com.dratavan.treasure_box.event.BoxBuyKeyEvent;
import com.dratavan.treasure_box.event.OpenBoxEvent;
import com.dratavan.treasure_box.model.BoxApi;
import com.dratavan.xchat_android_core.exception.FailReasonException;

import io.reactivex.Single;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The room's treasure box: keys are bought with gold, each key opens the box once (1 or 10 at a
 * time, or one every two seconds in auto mode, by OpenBoxService) and the prizes fly out over the
 * box. Opening more boxes than there are keys offers to buy the missing keys.
 */
public class TreasureBoxActivity extends BaseActivity {

    /** The gold price of a key, as the server charges it. */
    protected static final int KEY_PRICE = 20;
    /** The server's code for "not enough keys". */
    private static final int CODE_NO_KEY = 10000;

    private TextView keyNumText;
    private TextView autoOpenText;
    private PrizeCover prizeCover;
    private int keyNum;
    /** How many boxes the last open asked for, opened again once the missing keys are bought. */
    private int pendingOpenCount;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TreasureBoxActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure_box);
        initTitleBar(getString(titleRes()));
        keyNumText = findViewById(R.id.tv_key_num);
        autoOpenText = findViewById(R.id.tv_auto_open);
        prizeCover = findViewById(R.id.prize_cover);
        prizeCover.setEndView(keyNumText);
        findViewById(R.id.tv_open_one).setOnClickListener(v -> open(1));
        findViewById(R.id.tv_open_ten).setOnClickListener(v -> open(10));
        findViewById(R.id.tv_buy_key).setOnClickListener(v -> new BuyKeyDialog(this, keyPrice(), purchaseType()).show());
        autoOpenText.setOnClickListener(v -> toggleAutoOpen());
        EventBus.getDefault().register(this);
        loadKeyNum();
        showAutoOpen();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected int titleRes() {
        return R.string.treasure_box_title;
    }

    /** 1 for the box's keys, 2 for the honour box's (BuyKeyDialog's purchase types). */
    protected int purchaseType() {
        return 1;
    }

    protected int keyPrice() {
        return KEY_PRICE;
    }

    protected Single<KeyInfo> requestKeyNum() {
        return BoxApi.get().getKeyNum();
    }

    protected Single<OpenBoxResult> requestOpen(int count) {
        return BoxApi.get().openBox(count, false);
    }

    protected boolean isAutoOpening() {
        return OpenBoxService.isRunning;
    }

    protected void startAutoOpen() {
        OpenBoxService.autoOpen = true;
        startService(new Intent(this, OpenBoxService.class));
    }

    protected void stopAutoOpen() {
        OpenBoxService.stop(this);
    }

    @SuppressLint("CheckResult")
    private void loadKeyNum() {
        requestKeyNum().subscribe(info -> showKeyNum(info.getKeyNum()), throwable -> toast(throwable.getMessage()));
    }

    @SuppressLint("CheckResult")
    private void open(int count) {
        requestOpen(count).compose(bindToLifecycle()).subscribe(this::showResult, throwable -> {
            if (throwable instanceof FailReasonException && ((FailReasonException) throwable).getCode() == CODE_NO_KEY) {
                pendingOpenCount = count;
                new KeyDeficiencyDialog(this, purchaseType(), count - keyNum, purchaseType()).show();
            } else {
                toast(throwable.getMessage());
            }
        });
    }

    private void toggleAutoOpen() {
        if (isAutoOpening()) {
            stopAutoOpen();
        } else if (keyNum <= 0) {
            new BuyKeyDialog(this, keyPrice(), purchaseType()).show();
        } else {
            startAutoOpen();
        }
        autoOpenText.postDelayed(this::showAutoOpen, 100);
    }

    private void showAutoOpen() {
        autoOpenText.setText(isAutoOpening() ? R.string.treasure_box_auto_stop : R.string.treasure_box_auto_open);
    }

    protected void showResult(OpenBoxResult result) {
        showKeyNum(result.getRemainKeyNum());
        prizeCover.showPrizes(result.getPrizes());
    }

    protected void showKeyNum(int keyNum) {
        this.keyNum = keyNum;
        keyNumText.setText(getString(R.string.treasure_box_key_num, keyNum));
    }

    /** A key purchase: the keys held now; bought for a short open, the boxes are opened at once. */
    protected void onKeysBought(boolean success, boolean keyDeficiency, int keyNum) {
        if (!success) {
            return;
        }
        showKeyNum(keyNum);
        if (keyDeficiency && pendingOpenCount > 0) {
            open(pendingOpenCount);
            pendingOpenCount = 0;
        }
    }

    /** An auto-mode open: its prizes, or the loop ended for want of keys. */
    protected void onAutoOpened(boolean success, OpenBoxResult result) {
        if (success && result != null) {
            showResult(result);
        } else {
            new BuyKeyDialog(this, keyPrice(), purchaseType()).show();
        }
        showAutoOpen();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyKey(BoxBuyKeyEvent event) {
        if (purchaseType() == 1) {
            onKeysBought(event.isSuccess(), event.isKeyDeficiency(),
                    event.getKeyInfo() == null ? keyNum : event.getKeyInfo().getKeyNum());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenBox(OpenBoxEvent event) {
        if (purchaseType() == 1) {
            onAutoOpened(event.isSuccess(), event.getResult());
        }
    }
}
