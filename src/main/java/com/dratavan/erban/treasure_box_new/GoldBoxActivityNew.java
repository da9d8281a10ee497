/*
 * Runs a prize-draw screen with two selectable boxes and four draw modes. Single, ten and hundred
 * draws go through PrizeApiClient; the automatic mode starts a background service for the chosen
 * box. Each draw result is posted on EventBus as a DrawHitballEvent tagged with the box it was
 * requested for. The main-thread subscribers then play the hit animation and show the prize only
 * when that tag still equals selectedBox, and they always refresh the key count. A broadcast
 * receiver handles the failure actions sent by auto drawing: it stops all three services and
 * resets the start button. The isRunning flag of each service decides whether the start button
 * stops or draws, and whether leaving the screen needs confirmation.
 */
package com.dratavan.erban.treasure_box_new;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.hitball.bean.DrawHitballResult;
import com.dratavan.hitball.event.DrawHitballEvent;
import com.dratavan.hitball.event.HitballResultEvent;
import com.dratavan.hitball.event.HitballUserkeyEvent;
import com.dratavan.box.model.PrizeApiClient;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.databinding.ActivityGoldNewBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.treasure_box_new.dialog.GoldBoxActivityDiaLog;
import com.dratavan.erban.treasure_box_new.dialog.GoldBoxPrizeDialog;
import com.dratavan.erban.treasure_box_new.service.OpenEgg1Service;
import com.dratavan.erban.treasure_box_new.service.OpenEgg2Service;
import com.dratavan.erban.treasure_box_new.service.OpenEgg3Service;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.utils.net.BalanceNotEnoughExeption;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentLayout(R.layout.activity_gold_new)
public class GoldBoxActivityNew extends BaseBindingActivity<ActivityGoldNewBinding> {

    private String bannerText;
    /**
     * Read from the "isStartFromFind" extra in init; start() adds no extras, so it is false when
     * the screen is launched through start().
     */
    private boolean startFromFind;


    /**
     * 盒子价格
     */
    private int[] boxPrices = {1, 5};

    /**
     * 自动抽奖的任务启动了，但是余额不足，抽奖被中断
     */
    public static final String BalanceNotEnoughExeptionAction = "ACTION_AUTO_OPEN_BOX_FAILED";
    /**
     * Broadcast action handled like BalanceNotEnoughExeptionAction: both stop every auto-draw
     * service and reset the start icon, but only BalanceNotEnoughExeptionAction also opens the
     * not-enough dialog.
     */
    public static final String toastAction = "ACTION_AUTO_OPEN_BOX_FAILED_TOAST";
    /**
     * Box picked in init. Because selectedBox starts at -1, this first selectBox call never takes
     * the same-box early return.
     */
    public static final int initBox = 1;
    /**
     * 已选择的盒子
     */
    private int selectedBox = -1;
    /**
     * These ids are sent to drawHitball as the box type and compared with event.boxType. Only box1
     * and box2 have tabs and cases in selectBox; box3 appears in the service and receiver
     * switches.
     */
    public static final int box1 = 1;
    public static final int box2 = 2;
    public static final int box3 = 3;

    /**
     * 1 一次
     * 2 十次
     * 3 百次
     * 4 自动砸
     */
    private int selectedMode = 1;

    /**
     * Launches without extras, so init reads the default for "isStartFromFind".
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GoldBoxActivityNew.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    /**
     * The empty body does not call super, so the framework's saved view state is not restored;
     * init rebuilds the UI from its defaults instead.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the @Subscribe methods below to receive events, including the
        // DrawHitballEvent that drawHitball posts; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .navigationBarColor(R.color.text_color_primary)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Sets up the screen. It selects the initial box first so selectedBox is valid before any
     * click handler, dialog or the receiver reads it, then wires every button.
     */
    @Override
    protected void init() {
        setStatusBar();
        startFromFind = getIntent().getBooleanExtra("isStartFromFind", false);
        // Selecting box1 applies its tab icon, animation, start icon and the price 1 from
        // boxPrices[0].
        selectBox(initBox);
        resetState();
        mBinding.ivTab1.setOnClickListener(v ->
        {

            selectBox(box1);
        });
        mBinding.ivTab2.setOnClickListener(v -> {

            selectBox(box2);
        });

        mBinding.btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebViewActivity.start(GoldBoxActivityNew.this, UriProvider.getDrawHitball());
            }
        });
        mBinding.tvUserKey.setText(bannerText);
        //一键按钮
        mBinding.rbAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Mode numbers 1 to 4 match the cases in onOpenButtonClick. Clearing all four
                // checks and then checking this one keeps exactly one mode button checked.
                selectedMode = 4;
                clearModeChecks();
                mBinding.rbAuto.setChecked(true);
            }
        });
        mBinding.rbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Mode 1 makes onOpenButtonClick call drawHitball with 1 draw.
                selectedMode = 1;
                clearModeChecks();
                mBinding.rbOne.setChecked(true);
            }
        });
        mBinding.rbTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Mode 2 makes onOpenButtonClick call drawHitball with 10 draws.
                selectedMode = 2;
                clearModeChecks();
                mBinding.rbTen.setChecked(true);
            }
        });
        mBinding.rbHundred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Mode 3 makes onOpenButtonClick call drawHitball with 100 draws.
                selectedMode = 3;
                clearModeChecks();
                mBinding.rbHundred.setChecked(true);

            }
        });

        // The start button either stops a running auto draw for the current box or starts a draw
        // in the selected mode.
        mBinding.ivStart.setOnClickListener(v -> onOpenButtonClick());

        mBinding.svgaBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Tapping the animated box behaves exactly like the start button, including
                // stopping a running auto draw.
                mBinding.ivStart.performClick();
            }
        });
        //自动砸蛋的中断处理
        openReceiver = (new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Drops broadcasts that carry no action, so the equals calls below cannot see a
                // null action.
                if (context == null || intent == null || intent.getAction() == null) {
                    return;
                }
                if (intent.getAction().equals(toastAction) || intent.getAction().equals(BalanceNotEnoughExeptionAction)) {
                    // All three services are stopped, not only the one for the selected box.
                    OpenEgg1Service.stop(context);
                    OpenEgg2Service.stop(context);
                    OpenEgg3Service.stop(context);
                    // The icon is reset only when selectedBox is one of the three known ids; any
                    // other value leaves it unchanged.
                    switch (selectedBox) {
                        case box1:
                            mBinding.ivStart.setImageResource(R.drawable.ic_super_gold_gift_start2);
                            break;
                        case box2:
                            mBinding.ivStart.setImageResource(R.drawable.ic_super_gold_gift_start2);
                            break;
                        case box3:
                            mBinding.ivStart.setImageResource(R.drawable.ic_super_gold_gift_start2);
                            break;
                    }

                    if (intent.getAction().equals(BalanceNotEnoughExeptionAction)) {
                        showNotEnoughStarDialog();
                    }
                }
            }
        });
        // The receiver listens for exactly these two actions; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BalanceNotEnoughExeptionAction);
        filter.addAction(toastAction);
        registerReceiver(openReceiver, filter);

        mBinding.ivPrize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prize dialog is built for whichever box is selected at the moment of the
                // click.
                new GoldBoxPrizeDialog(GoldBoxActivityNew.this, selectedBox).show();
            }
        });
        mBinding.ivActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GoldBoxActivityDiaLog.start(GoldBoxActivityNew.this, selectedBox,2);

            }
        });
        mBinding.ivRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonWebViewActivity.start(GoldBoxActivityNew.this, UriProvider.getHitballRank());
            }
        });
        //返回
        mBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mBinding.prizeView.setEndView(mBinding.ivPrize);
    }

    private BroadcastReceiver openReceiver;

    /**
     * If the selected box's auto service is already running, the press only stops it, restores the
     * start icon and returns before any draw. Otherwise the press dispatches on selectedMode.
     * Example: box2 selected with mode 2 leads to drawHitball(10, 2). Mode 4 with box1 logs a
     * statistic event and starts OpenEgg1Service.
     */
    private void onOpenButtonClick() {

        switch (selectedBox) {
            case box1:
                if (OpenEgg1Service.isRunning) {

                    OpenEgg1Service.stop(this);
                    mBinding.ivStart.setImageResource(R.drawable.ic_super_gold_gift_start2);

                    return;
                }
                break;
            case box2:
                if (OpenEgg2Service.isRunning) {
                    OpenEgg2Service.stop(this);
                    mBinding.ivStart.setImageResource(R.drawable.ic_super_gold_gift_start2);
                    return;
                }
                break;
            case box3:
                if (OpenEgg3Service.isRunning) {
                    OpenEgg3Service.stop(this);
                    mBinding.ivStart.setImageResource(R.drawable.ic_super_gold_gift_start2);
                    return;
                }
                break;
        }
        //一键或者普通的抽奖
        switch (selectedMode) {

            case 1:
                drawHitball(1, selectedBox);
                break;
            case 2:
                drawHitball(10, selectedBox);
                break;
            case 3:
                drawHitball(100, selectedBox);
                break;
            case 4:
                switch (selectedBox) {

                    case box1:
                        StatisticManager.Instance().onEvent("open_box_auto", "自动砸玲珑气泡");
                        OpenEgg1Service.start(this);
                        break;
                    case box2:
                        OpenEgg2Service.start(this);
                        break;
                    case box3:
                        OpenEgg3Service.start(this);
                        break;
                }
                // Switches the button to the stop icon, so the next press takes the isRunning
                // branch above and stops the service.
                mBinding.ivStart.setImageResource(R.drawable.ic_smash_diamond_egg_stop);

                break;
        }


    }

    /**
     * Does nothing if the requested box is already selected. Otherwise it resets both tabs,
     * records the new box and clears the price text. It then applies the box's tab icon, style,
     * looping animation, start icon and price. Example: selecting box2 shows boxPrices[1] = 5
     * through a_key_of_price_tips.
     */
    private void selectBox(int selectedBox) {
        if (selectedBox == this.selectedBox) {

            return;
        }

        resetTabIcons();
        // Stored before the switch, so any DrawHitballEvent that arrives later is compared against
        // the new box.
        this.selectedBox = selectedBox;

        mBinding.tvPriceTips.setText("");
        switch (selectedBox) {
            case box1: {
                resetState();
                mBinding.ivTab1.setImageResource(R.drawable.ic_super_gold_gift_tab1_selected);


                applyTabStyle(R.drawable.selector_gold_box_rb,
                        R.drawable.ic_super_gold_gift_start2,
                        R.drawable.bg_btn_recharge,
                        R.color.white
                );
                playSvga("svga/气球_闪光气球.svga");
                // The icon checks whether this box's service is still running. This shows the stop
                // icon when the user returns to a box whose auto draw continued in the background.
                if (OpenEgg1Service.isRunning) {
                    mBinding.ivStart.setImageResource(R.drawable.ic_smash_diamond_egg_stop);
                } else {
                    mBinding.ivStart.setImageResource(R.drawable.ic_super_gold_gift_start2);
                }
                // This call runs after tvPriceTips was cleared above, so the tip always matches
                // the box just selected.
                showPrice(boxPrices[0]);

                break;
            }
            case box2: {

                mBinding.ivTab2.setImageResource(R.drawable.ic_super_gold_gift_tab2_selected);

                applyTabStyle(R.drawable.selector_gold_box_rb,
                        R.drawable.ic_super_gold_gift_start2,
                        R.drawable.bg_btn_recharge,
                        R.color.white
                );
                playSvga("svga/气球_星光气球.svga");
                // Same running check as for box1, but against OpenEgg2Service.
                if (OpenEgg2Service.isRunning) {
                    mBinding.ivStart.setImageResource(R.drawable.ic_smash_diamond_egg_stop);
                } else {
                    mBinding.ivStart.setImageResource(R.drawable.ic_super_gold_gift_start2);
                }
                showPrice(boxPrices[1]);
                break;
            }
        }

    }

    /**
     * Puts both tabs back to their normal icons before the chosen one is marked selected.
     */
    private void resetTabIcons() {
        mBinding.ivTab1.setImageResource(R.drawable.ic_super_gold_gift_tab1_normal);
        mBinding.ivTab2.setImageResource(R.drawable.ic_super_gold_gift_tab2_normal);
    }

    private void clearModeChecks() {
        mBinding.rbAuto.setChecked(false);
        mBinding.rbOne.setChecked(false);
        mBinding.rbTen.setChecked(false);
        mBinding.rbHundred.setChecked(false);
    }

    /**
     * Sets the background of all four mode buttons, the start icon from iconRes, and the recharge
     * button background and text color.
     */
    private void applyTabStyle(int rb_res, int iconRes, int btnBgRes, int textColorRes) {
        mBinding.rbAuto.setBackgroundResource(R.drawable.selector_gold_box_rb);
        mBinding.rbOne.setBackgroundResource(R.drawable.selector_gold_box_rb);
        mBinding.rbTen.setBackgroundResource(R.drawable.selector_gold_box_rb);
        mBinding.rbHundred.setBackgroundResource(R.drawable.selector_gold_box_rb);

        // For box1 and box2, selectBox sets the start icon again right after this call, based on
        // whether the box's service is running.
        mBinding.ivStart.setImageResource(iconRes);
        mBinding.btnRecharge.setBackgroundResource(R.drawable.bg_btn_recharge);

        mBinding.tvRecharge.setTextColor(getColorById(R.color.white));
    }

    /**
     * Resolves a color resource id to an ARGB value through ContextCompat.
     */
    private int getColorById(int res) {
        return ContextCompat.getColor(this, res);
    }

    private void resetState() {

    }

    /**
     * Parses the SVGA asset at path asynchronously and, once it completes, plays it on svgaBox. A
     * parse error is ignored and leaves svgaBox with what it already showed.
     */
    private void playSvga(String path) {
        try {
            new SVGAParser(this).parse(path, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable bitmapDrawable = new SVGADrawable(videoItem);
                    // A loop count of -1 keeps the box animation repeating until it is replaced or
                    // stopped.
                    mBinding.svgaBox.setLoops(-1);
                    mBinding.svgaBox.setImageDrawable(bitmapDrawable);
                    mBinding.svgaBox.startAnimation();
                    mBinding.svgaBox.setClearsAfterStop(true);
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放敲击动画
     */
    private void playHitEffect() {

        try {
            new SVGAParser(this).parse("svga/气球_打效果.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable bitmapDrawable = new SVGADrawable(videoItem);
                    // Plays once; setClearsAfterStop(true) below removes the last frame when
                    // playback ends.
                    mBinding.svgaHitEffect.setLoops(1);
                    mBinding.svgaHitEffect.setImageDrawable(bitmapDrawable);
                    mBinding.svgaHitEffect.startAnimation();
                    mBinding.svgaHitEffect.setClearsAfterStop(true);
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the tip visible, since selectBox empties it. Example: price 1 is formatted into the
     * a_key_of_price_tips string.
     */
    private void showPrice(int price) {
        mBinding.tvPriceTips.setVisibility(View.VISIBLE);
        mBinding.tvPriceTips.setText(getString(R.string.a_key_of_price_tips, price));
    }

    //region 抽奖
    @SuppressLint("CheckResult")
    private void drawHitball(int times, final int selectedBox) {
        switch (selectedBox) {
            case box1:
                break;
            case box2:
                break;
            case box3:
                break;

        }
        // Requests times draws for the given box. bindUntilEvent(DESTROY) ends the subscription
        // when the activity is destroyed, so neither callback runs against a destroyed screen.
        PrizeApiClient.getInstance().drawHitball(times, selectedBox)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<DrawHitballResult>() {
                    @Override
                    public void accept(DrawHitballResult data) throws Exception {
                        // The result is not applied directly. Posting it sends it through
                        // onDrawHitbalEvent on the main thread, which compares the box tag with
                        // the current selection.
                        DrawHitballEvent event = new DrawHitballEvent(data);
                        // The event is tagged with the box parameter the request was made for.
                        event.boxType = selectedBox;
                        // Delivered to onDrawHitbalEvent through the registration made in
                        // onCreate.
                        EventBus.getDefault().post(event);


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A BalanceNotEnoughExeption opens the same dialog the receiver shows. Any
                        // other error is shown as a toast with the throwable's message.
                        if (throwable instanceof BalanceNotEnoughExeption) {

                            //余额不足
                            showNotEnoughStarDialog();
                        } else {

                            ToastUtils.show(throwable.getMessage());
                        }

                    }
                });

    }

    /**
     * Confirming opens the same web page as the recharge button; cancelling only closes the
     * dialog.
     */
    private void showNotEnoughStarDialog() {
        getDialogManager().showOkCancelDialog("星光值不足，是否获取", "是", "否", false, new CommonDialog.DialogOkListener() {
            @Override
            public void onOk() {
                CommonWebViewActivity.start(GoldBoxActivityNew.this, UriProvider.getDrawHitball());
            }

            @Override
            public void onCancel() {

            }
        });
    }
    //endregion

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration from onCreate and the receiver registration from init.
        // The null check covers the case where init never assigned openReceiver.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (openReceiver != null) {
            unregisterReceiver(openReceiver);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onStart() {
        super.onStart();
        // Asks for the user's key count each time the screen becomes visible.
        PrizeApiClient.getInstance().loadUserKey();
    }

    @Override
    public void onBackPressed() {

        // If any auto-draw service is running, leaving needs an answer from the user; otherwise
        // the screen closes at once.
        if (OpenEgg1Service.isRunning || OpenEgg2Service.isRunning||OpenEgg3Service.isRunning) {
            //还在开
            getDialogManager().showOkCancelDialog("正在开泡泡,是否继续?", "是", "否", false, new CommonDialog.DialogOkListener() {
                @Override
                public void onOk() {
                    // This answer leaves the screen while the running services keep drawing.
                    GoldBoxActivityNew.super.onBackPressed();
                }

                @Override
                public void onCancel() {
                    // This answer stops all three services and then leaves; both answers close the
                    // screen.
                    OpenEgg1Service.stop(context);
                    OpenEgg2Service.stop(context);
                    OpenEgg3Service.stop(context);
                    GoldBoxActivityNew.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the prize animation is limited to the matching box; the key count updates for every
     * result. Example: box1 auto drawing continues while box2 is shown. Its events carry boxType
     * 1, which is not 2, so no hit effect or prize appears, but tvUserKey still changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawHitbalEvent(DrawHitballEvent event) {

        DrawHitballResult prizeResponseData = event.data;

        //只有奖品的盒子和当前的盒子一样是才做反应
        if (event.boxType == selectedBox) {
            playHitEffect();
            // The result handler is called directly instead of posting a new event, so it runs at
            // once on the main thread.
            onHitballResultEvent(new HitballResultEvent(prizeResponseData.prizeResult));
        }
        long userKey = prizeResponseData.userKeyNum;
        mBinding.tvUserKey.setText(String.valueOf(userKey));
        // Sets tvUserKey again through the user-key handler, this time from the event's
        // getUserKey.
        onHitballUserkeyEvent(new HitballUserkeyEvent(userKey));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHitballResultEvent(HitballResultEvent event) {
        // Shows the prize result on prizeView 1000 ms after the hit effect starts.
        mBinding.prizeView.postDelayed(() -> {
            mBinding.prizeView.showResult(event.result);
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHitballUserkeyEvent(HitballUserkeyEvent event) {
        // Guards against a null event before reading the key count.
        if (event != null)
            mBinding.tvUserKey.setText(event.getUserKey());
    }
}
