/*
 * Shows a decoration shop for one user id, with a headwear page and a car page, and a bottom bar
 * of price, validity, buy or renew, use, gift and link controls. The two fragments built in init
 * call the public show and update methods with the chosen item, and each of those methods rebuilds
 * the bar from scratch. Some of them store the item in carInfo or headWearInfo and set isCarTab,
 * and onClick reads these to send the action to the car or the headwear. Cars play an SVGA effect
 * through loadEffect, tracked by effectUrl, while headwear stops that effect and draws on the
 * avatar instead. Buying and gifting need the user info that init fetches, and EventBus
 * registration is paired between onCreate and onDestroy.
 */
package com.dratavan.erban.decoration.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGACallback;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.databinding.DecorationStoreBinding;
import com.dratavan.erban.decoration.dialog.DecorationDialogHelper;
import com.dratavan.erban.decoration.view.widgets.DecorationTabAdapter;
import com.dratavan.erban.ui.user.decorationsend.DecorationSendActivity;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.decoration.bean.BaseDecoration;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.event.LoginUserInfoUpdateEvent;
import com.dratavan.xchat_android_core.user.event.UpdateWearEvent;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;
import com.dratavan.xchat_android_library.annotation.ContentLayout;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 装饰商店页面(包含头饰和座驾)
 * 这里的逻辑比较复杂
 */

@ContentLayout(R.layout.activity_decoration_store)
public class DecorationStoreActivity extends BaseBindingActivity<DecorationStoreBinding> implements DecorationTabAdapter.OnTabSelectListener {
    /**
     * Page indices for the ViewPager. The pager adapter maps position 0 to the headwear fragment
     * and every other position to the car fragment.
     */
    public static final int TAB_HEAD_WEAR = 0;
    public static final int TAB_CAR = 1;

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Starts at TAB_HEAD_WEAR. onClick checks it before the buy and go-send actions, and isCarTab
     * then decides which item kind is used.
     */
    private int currentTab = TAB_HEAD_WEAR;
    private HeadWearShopFragment headWearFragment;
    private CarShopFragment carFragment;
    /**
     * Owner of the decorations on screen, read from the "userId" extra, or 0 when the extra is
     * missing. updateUseButton compares it with the logged-in uid to hide the use button on
     * another user's page.
     */
    private long userId;


    /**
     * needPurchase==true 时底部按钮为【购买】
     * needPurchase==false 时底部按钮为【续费】
     */
    private boolean needPurchase;

    /**
     * Stays null until the request in init delivers. showTradeDialog returns at once while it is
     * null, so buy and gift taps before that do nothing.
     */
    private UserInfo userInfo;

    // 使用svga播放
    private SVGAParser svgaParser;
    /**
     * The headwear display methods set this to false. The SVGA callback a() reads it to choose
     * between showing the car tip and hiding the tip view.
     */
    private boolean canPlayAnimation = true;

    /**
     * Adds no "position" extra, so init reads 0 and both fragments start at position 0.
     */
    public static void start(Context context, long uid) {
        Intent starter = new Intent(context, DecorationStoreActivity.class);
        starter.putExtra("userId", uid);
        context.startActivity(starter);
    }

    /**
     * wearPos reaches both fragments unchanged through init's "position" extra.
     */
    public static void start(Context context, long uid, int wearPos) {
        Intent starter = new Intent(context, DecorationStoreActivity.class);
        starter.putExtra("userId", uid);
        starter.putExtra("position", wearPos);
        context.startActivity(starter);
    }

    /**
     * Setup runs in a fixed order: read the extras, bind the views, create the parser and
     * fragments, build the two-tab indicator, attach the pager adapter, then request the user.
     * svgaParser must exist before any fragment calls showCarDetail, because loadEffect uses it.
     */
    @Override
    @SuppressLint("CheckResult")
    protected void init() {
        // Both extras fall back to 0 when absent, which selects the first position and a uid of 0.
        userId = getIntent().getLongExtra("userId", 0);
        int pos = getIntent().getIntExtra("position", 0);
        magicIndicator = mBinding.magicIndicator;
        viewPager = mBinding.viewPager;

        // The tip view starts hidden and is filled from the cached login user. The fetched user
        // replaces that data later in the subscriber.
        mBinding.carTipView.setVisibility(View.GONE); // 初始化时需要隐藏动画View
        mBinding.carTipView.setDate(UserModel.get().getCacheLoginUserInfo());
        mBinding.setClick(this);
        svgaParser = new SVGAParser(this);

        // Both fragments get the same start position, and the uid as a decimal string, for example
        // 1234 becomes "1234".
        headWearFragment = HeadWearShopFragment.newInstance(pos, userId + "");
        carFragment = CarShopFragment.newInstance(pos, userId + "");

        // Two titles in the same order as the pager pages, headwear first and car second. The
        // order must match getItem below.
        List<TabInfo> titles = new ArrayList<>(2);
        titles.add(new TabInfo(1, "头饰"));
        titles.add(new TabInfo(2, "座驾"));

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        DecorationTabAdapter commonNavigatorAdapter = new DecorationTabAdapter(this, titles, 0);
        commonNavigatorAdapter.setSelectedColor(ContextCompat.getColor(this, R.color.white));
        commonNavigatorAdapter.setNormalColor(ContextCompat.getColor(this, R.color.color_999999));
        // Tab taps come back through onItemSelect, which moves the pager to that index.
        commonNavigatorAdapter.setOnTabSelectListener(this);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager);

        // The adapter returns the prebuilt fragment instances instead of creating new ones, and
        // the count is fixed at 2 to match the two titles.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? headWearFragment : carFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.setCurrentItem(0);

        // The request is tied to the activity lifecycle through the base class's bindToLifecycle.
        // When it delivers, the subscriber stores the user, refreshes the tip view and sets the
        // isSelf flag. It then loads the avatar.
        UserModel.get().getUserInfo(userId).compose(bindToLifecycle()).subscribe(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo userInfo) throws Exception {
                DecorationStoreActivity.this.userInfo = userInfo;
                if (DecorationStoreActivity.this.userInfo != null) {
                    mBinding.carTipView.setDate(userInfo);
                    // isSelf is true only when the fetched uid equals the logged-in uid. Views in
                    // the layout can bind to it.
                    mBinding.setIsSelf(userInfo.getUid() == AuthModel.get().getCurrentUid());
                    mBinding.avatarView.loadAvatar(userInfo.getAvatar());
                    // Headwear on the avatar has a fallback order: the user's own headwear effect
                    // if set and non-empty, else the noble headwear if non-empty, else no headwear
                    // is loaded.
                    if (userInfo.getUserHeadwear() != null && !TextUtils.isEmpty(userInfo.getUserHeadwear().getEffect())) {
                        mBinding.avatarView.loadHeadWear(userInfo.getUserHeadwear().getEffect(), true);
                    } else {
                        if (userInfo.getNobleInfo() != null && !TextUtils.isEmpty(userInfo.getNobleInfo().getHeadWear())) {
                            mBinding.avatarView.loadHeadWear(userInfo.getNobleInfo().getHeadWear(), true);
                        }
                    }
                }
            }
        });
        Boolean isCheck = (Boolean) SharedPreferenceUtils.get("IS_CHECK_MY_DECORATION", true);
        // In a(), the tip text set by loadEffect is shown only while canPlayAnimation is true.
        // Otherwise the tip view is hidden. The other two callbacks do nothing.
        mBinding.svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void a() {
                if (canPlayAnimation) {
                    mBinding.carTipView.showTip();
                } else {
                    mBinding.carTipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void b() {

            }
        });
    }

    @Override
    protected boolean needSteepStateBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers after super.onCreate. onDestroy unregisters, so every create is matched by one
        // release.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the SVGA view's animation and drawable before unregistering from EventBus.
        mBinding.svgaImageView.clearAnimation();
        mBinding.svgaImageView.setImageDrawable(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(LoginUserInfoUpdateEvent loginUserInfoUpdateEvent) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // Gift: trade type 4 for a car or 3 for a headwear, chosen by isCarTab. Nothing
            // happens unless the matching item was stored by an earlier show call.
            case R.id.tv_send:
                // 赠送
                if (isCarTab) {
                    if (carInfo != null) {
                        showTradeDialog(4);
                    }
                } else {
                    if (headWearInfo != null) {
                        showTradeDialog(3);
                    }
                }
                break;

            // Buy or renew: trade type 2 for a car or 1 for a headwear. The dialog mode comes from
            // the type and item, not from the button text.
            case R.id.tv_buy:
                // 购买和续费
                if (currentTab == TAB_HEAD_WEAR) {
                    if (isCarTab) {
                        if (carInfo != null) {
                            showTradeDialog(2);
                        }
                    } else {
                        if (headWearInfo != null) {
                            showTradeDialog(1);
                        }
                    }
                }
                break;

            // Opens DecorationSendActivity with the stored car or headwear, under the same
            // currentTab and isCarTab checks as the buy branch.
            case R.id.tv_go_send:
                // 发赠送
                if (currentTab == TAB_HEAD_WEAR) {
                    if (isCarTab) {
                        if (carInfo != null) {
                            DecorationSendActivity.start(DecorationStoreActivity.this, carInfo);
                        }
                    } else {
                        if (headWearInfo != null) {
                            DecorationSendActivity.start(DecorationStoreActivity.this, headWearInfo);

                        }
                    }
                }
                break;

            // Stores true under IS_CHECK_MY_DECORATION. Both purchase callbacks in showTradeDialog
            // store false under the same key.
            case R.id.tv_edit:
                startActivity(new Intent(this, MyDecorationActivity.class));
                SharedPreferenceUtils.put("IS_CHECK_MY_DECORATION", true);
                break;
        }

    }

    /**
     * @param type 1/2 为头饰/座驾购买，3/4 为头饰/座驾赠送
     */
    private void showTradeDialog(final int type) {
        // Needs the fetched user for the target uid and nick, and needs the matching decoration.
        // If either is missing, no dialog opens.
        if (userInfo == null) {
            return;
        }
        // Types 2 and 4 use carInfo, types 1 and 3 use headWearInfo. For example, type 4 gifts the
        // stored car.
        BaseDecoration decoration = (type == 2 || type == 4) ? carInfo : headWearInfo;
        if (decoration == null) return;
        DecorationDialogHelper helper = new DecorationDialogHelper(context, getDialogManager(), new DecorationDialogHelper.OptionsBuilder()
                .setTargetUid(userInfo.getUid())
                .setNick(userInfo.getNick())
                .setType(type)
                .setDecoration(decoration)
                .build());
        // The callback is attached right after show. Purchase results reach the methods below only
        // through this callback.
        helper.show();
        helper.setCallback(new DecorationDialogHelper.Callback() {
            // After a car purchase, the adapter item is refreshed and the renew price is shown.
            // needPurchase turns false, so the buy button reads as renew. The flag goes back to
            // false, and the wallet is reloaded with a fire-and-forget subscribe.
            @Override
            public void onCarBought() {
                if (carFragment != null && carFragment.getAdapter() != null) {
                    carFragment.getAdapter().updateItem(carInfo);
                }
                showPrice(carInfo, true);
                needPurchase = false;
                updateBuyButton(needPurchase);
                updateUseButton(needPurchase);
                SharedPreferenceUtils.put("IS_CHECK_MY_DECORATION", false);
                PayModel.get().getWalletInfo().subscribe();
            }

            // Same steps as onCarBought for the headwear. It also posts UpdateWearEvent and
            // reloads the current user, so other subscribers see the new wear.
            @Override
            public void onHeadwearBought() {
                if (headWearFragment != null && headWearFragment.getAdapter() != null) {
                    headWearFragment.getAdapter().updateItem(headWearInfo);
                }
                showPrice(headWearInfo, true);
                needPurchase = false;
                updateBuyButton(needPurchase);
                updateUseButton(needPurchase);
                SharedPreferenceUtils.put("IS_CHECK_MY_DECORATION", false);
                EventBus.getDefault().post(new UpdateWearEvent());
                UserModel.get().updateCurrentUserInfo().subscribe();
                PayModel.get().getWalletInfo().subscribe();
            }
        });
    }

    /**
     * Which item onClick acts on. showMyCarPrice and showCarPrice set it to true, and
     * showHeadWearPrice sets it to false. For label types 3 and 4, showCarPrice and
     * showHeadWearPrice return before this point, so the earlier item and flag stay in place.
     */
    private boolean isCarTab;
    private CarInfo carInfo;
    private HeadWearInfo headWearInfo;
    /**
     * Set by showMyCarPrice and updateMyWearBottomInfo. setUserSate changes the use labels only
     * when its pos equals this value.
     */
    private int wearPosition = 0;

    /**
     * 隐藏底部栏
     */
    public void hidePrice() {
        // Hides the whole bottom bar. Any show method makes it visible again.
        mBinding.bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 我的买得的车
     *
     * @param carInfo
     */
    public void showMyCarPrice(CarInfo carInfo, int wearPosition) {
        if (carInfo == null || carInfo.getCarId() <= 0) {
            return;
        }
        mBinding.bottomLayout.setVisibility(View.VISIBLE);
        mBinding.headWearLayout.setVisibility(View.GONE);
        mBinding.carLayout.setVisibility(View.VISIBLE);
        showCarDetail(carInfo);
        this.carInfo = carInfo;
        this.isCarTab = true;
        this.wearPosition = wearPosition;

        mBinding.activityLayout.setVisibility(View.GONE);
        mBinding.tvPrice.setVisibility(View.GONE);
        mBinding.tvValidity.setVisibility(View.GONE);
        mBinding.tvUse.setVisibility(View.GONE);
        mBinding.tvBuy.setVisibility(View.GONE);
        mBinding.tvActivityUse.setVisibility(View.GONE);
        mBinding.tvLink.setVisibility(View.GONE); // 跳转
        mBinding.tvLimitDesc.setVisibility(View.GONE);

        // Both use buttons get the same in-use or use label, so whichever one the label type shows
        // is correct.
        if (carInfo.isUsing()) {
            mBinding.tvActivityUse.setText("已使用");
        } else {
            mBinding.tvActivityUse.setText("使用");
        }
        if (carInfo.isUsing()) {
            mBinding.tvUse.setText("已使用");
        } else {
            mBinding.tvUse.setText("使用");
        }
        mBinding.tvUse.setEnabled(true);
        String text = "";
        // Status 0 returns here, leaving the bar and car layout visible with every control hidden.
        // Status 1 gives the delisted text and 2 the expired text. Status 3 gives the remaining
        // days, for example 5 becomes "剩余5天", or the expired text when the count is negative. Any
        // other status leaves the text empty.
        if (carInfo.getStatus() == 0) {
            return;
        } else if (carInfo.getStatus() == 1) {
            text = "已下架";
        } else if (carInfo.getStatus() == 2) {//过期
            text = "已过期";
        } else if (carInfo.getStatus() == 3) {// 正常
            if (carInfo.getRemainingDay() < 0) {
                text = "已过期";
            } else {
                text = "剩余" + carInfo.getRemainingDay() + "天";
            }
        }

        // Uses renew prices only. For example, gold renew 100 and radish renew 50 with both sales
        // on gives "100D币/50D豆". Gold alone gives "100D币".
        StringBuilder priceText = new StringBuilder();
        if (carInfo.isGoldSale()) {
            priceText.append(carInfo.getRenewPrice());
            priceText.append("D币");
        }
        if (carInfo.isGoldAndRadishSale()) {
            priceText.append("/");
        }
        if (carInfo.isRadishSale()) {
            priceText.append(carInfo.getRadishRenewPrice());
            priceText.append("D豆");
        }
        mBinding.tvValidity.setText(text);
        // For labels 3 and 4 the price stays hidden, and the limit description is shown below
        // instead.
        mBinding.tvPrice.setText(priceText);

        // Labels 0, 1 and 2 share one rule. Price and validity are shown. Status 3 with days >= 0
        // shows use plus renew, status 2 shows purchase without use, and any other status leaves
        // both buttons hidden.
        if (carInfo.getLabelType() == 0) { // 售卖
            mBinding.tvPrice.setVisibility(View.VISIBLE);
            mBinding.tvValidity.setVisibility(View.VISIBLE);
            if (carInfo.getStatus() == 3 && (carInfo.getRemainingDay() >= 0)) { // 使用中
                //  如果是使用中,则显示续费功能,不显示购买
                mBinding.tvUse.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("续费");
            } else if (carInfo.getStatus() == 2) { //过期
                //  如果是已过期,则显示购买功能
                mBinding.tvUse.setVisibility(View.GONE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("购买");
            }
        } else if (1 == carInfo.getLabelType()) { // 限量售卖
            mBinding.tvPrice.setVisibility(View.VISIBLE);
            mBinding.tvValidity.setVisibility(View.VISIBLE);
            if (carInfo.getStatus() == 3 && (carInfo.getRemainingDay() >= 0)) { // 使用中
                //  如果是使用中,则显示续费功能
                mBinding.tvUse.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("续费");
            } else if (carInfo.getStatus() == 2) { //过期
                //  如果是已过期,则显示购按钮
                mBinding.tvUse.setVisibility(View.GONE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("购买");
            }
        } else if (2 == carInfo.getLabelType()) { // 新客售卖
            mBinding.tvPrice.setVisibility(View.VISIBLE);
            mBinding.tvValidity.setVisibility(View.VISIBLE);
            if (carInfo.getStatus() == 3 && (carInfo.getRemainingDay() >= 0)) { // 使用中
                //  如果是使用中,则显示续费功能
                mBinding.tvUse.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("续费");
            } else if (carInfo.getStatus() == 2) { //过期
                //  如果是已过期,则显示购按钮
                mBinding.tvUse.setVisibility(View.GONE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("购买");
            }

        } else if (3 == carInfo.getLabelType()) { // 活动赠送
            mBinding.activityLayout.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(com.dratavan.xchat_android_core.utils.TextUtils.textTwoColorsWithchangeLine(carInfo.getLimitDesc(), text,
                    ContextCompat.getColor(this, R.color.color_333333), ContextCompat.getColor(this, R.color.color_999999)));

            if (carInfo.getStatus() == 3 && (carInfo.getRemainingDay() >= 0)) {
                mBinding.tvActivityUse.setVisibility(View.VISIBLE);
            }
            if (carInfo.getStatus() == 1) {
                mBinding.tvLink.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(carInfo.getRedirectLink())) {
                    mBinding.tvLink.setVisibility(View.GONE);
                } else {
                    mBinding.tvLink.setVisibility(View.VISIBLE);
                    mBinding.tvLink.setOnClickListener((View v) -> {
                        CommonWebViewActivity.start(DecorationStoreActivity.this, carInfo.getRedirectLink());
                    });
                }
            }
        } else if (4 == carInfo.getLabelType()) {
            mBinding.tvLimitDesc.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(com.dratavan.xchat_android_core.utils.TextUtils.textTwoColorsWithchangeLine(carInfo.getLimitDesc(), text,
                    ContextCompat.getColor(this, R.color.color_333333), ContextCompat.getColor(this, R.color.color_999999)));

            if (carInfo.getStatus() == 3 && (carInfo.getRemainingDay() >= 0)) {
                mBinding.tvActivityUse.setVisibility(View.VISIBLE);
            }
            if (carInfo.getStatus() == 1) {
                mBinding.tvLink.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(carInfo.getRedirectLink())) {
                    mBinding.tvLink.setVisibility(View.GONE);
                } else {
                    mBinding.tvLink.setVisibility(View.VISIBLE);
                    mBinding.tvLink.setOnClickListener((View v) -> {
                        CommonWebViewActivity.start(DecorationStoreActivity.this, carInfo.getRedirectLink());
                    });
                }
            }
            mBinding.activityLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用于自己看别人的座驾的情况
     *
     * @param carInfo
     */
    public void showCarPrice(CarInfo carInfo) {
        if (carInfo == null || carInfo.getCarId() <= 0) {
            return;
        }

        mBinding.bottomLayout.setVisibility(View.VISIBLE);
        mBinding.headWearLayout.setVisibility(View.GONE);
        mBinding.tvActivityUse.setVisibility(View.GONE);
        mBinding.carLayout.setVisibility(View.VISIBLE);
        showCarDetail(carInfo);

        if (carInfo.getLabelType() == 0) { // 售卖
            mBinding.activityLayout.setVisibility(View.GONE);
            mBinding.tvValidity.setVisibility(View.VISIBLE);
            showValidity(carInfo);
        } else if (1 == carInfo.getLabelType()) { // 限量售卖
            mBinding.activityLayout.setVisibility(View.GONE);
            mBinding.tvValidity.setVisibility(View.VISIBLE);
            showValidity(carInfo);

        } else if (2 == carInfo.getLabelType()) { // 新客售卖
            mBinding.activityLayout.setVisibility(View.GONE);
            mBinding.tvValidity.setVisibility(View.VISIBLE);
            showValidity(carInfo);

        } else if (3 == carInfo.getLabelType()) { // 活动赠送
            mBinding.activityLayout.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(carInfo.getLimitDesc());
            mBinding.tvLimitDesc.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(carInfo.getRedirectLink())) {
                mBinding.tvLink.setVisibility(View.GONE);
            } else {
                mBinding.tvLink.setVisibility(View.VISIBLE);
                mBinding.tvLink.setOnClickListener((View v) -> {
                    CommonWebViewActivity.start(DecorationStoreActivity.this, carInfo.getRedirectLink());
                });
            }

            return;
        } else if (4 == carInfo.getLabelType()) {
            mBinding.activityLayout.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(carInfo.getLimitDesc());
            mBinding.tvLimitDesc.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(carInfo.getRedirectLink())) {
                mBinding.tvLink.setVisibility(View.GONE);
            } else {
                mBinding.tvLink.setVisibility(View.VISIBLE);
                mBinding.tvLink.setOnClickListener((View v) -> {
                    CommonWebViewActivity.start(DecorationStoreActivity.this, carInfo.getRedirectLink());
                });
            }
            return;
        }

        this.carInfo = carInfo;
        this.isCarTab = true;

        // For a car, status 3 counts as in use. For example, status 2 gives needPurchase true, so
        // getPrice and the purchase label are used. Status 3 uses the renew price and label.
        boolean isUsing = carInfo.getStatus() == 3;
        showPrice(carInfo, isUsing);

        needPurchase = !isUsing;
        updateBuyButton(needPurchase);
        updateUseButton(needPurchase);
    }

    /**
     * 更新购买按钮的状态和文案
     */
    private void updateBuyButton(boolean isPurchase) {
        // Always enables and shows the button. The background is the same in both cases, and only
        // the text follows isPurchase.
        mBinding.tvBuy.setEnabled(true);
        mBinding.tvBuy.setVisibility(View.VISIBLE);
        if (isPurchase) {
            mBinding.tvBuy.setBackgroundResource(R.drawable.bg_dress_bug);
            mBinding.tvBuy.setText("购买");
        } else {
            mBinding.tvBuy.setBackgroundResource(R.drawable.bg_dress_bug);
            mBinding.tvBuy.setText("续费");
        }
    }

    /**
     * 更新使用按钮的状态
     * 不是自己的页面时隐藏
     */
    private void updateUseButton(boolean isPurchase) {
        // isPurchase is not read here. Visibility depends only on whether userId is the logged-in
        // uid, and the button is always enabled.
        mBinding.tvUse.setVisibility(View.VISIBLE);
        mBinding.tvUse.setEnabled(true);
        if (userId != AuthModel.get().getCurrentUid()) {
            mBinding.tvUse.setVisibility(View.GONE);
        }
    }

    /**
     * @param isUsing 为 true 时显示续费价格，否则显示购买价格
     */
    private void showPrice(BaseDecoration decoration, boolean isUsing) {
        // isUsing picks renew or purchase prices for each currency. For example, with both sales
        // on, price 300 and radish price 200, a false value gives "300D币/200D豆". A "/" appears
        // only when isGoldAndRadishSale is true.
        StringBuilder priceText = new StringBuilder();
        if (decoration.isGoldSale()) {
            priceText.append(String.valueOf(isUsing ? decoration.getRenewPrice() : decoration.getPrice()));
            priceText.append("D币");
        }
        if (decoration.isGoldAndRadishSale()) {
            priceText.append("/");
        }
        if (decoration.isRadishSale()) {
            priceText.append(String.valueOf(isUsing ? decoration.getRadishRenewPrice() : decoration.getRadishPrice()));
            priceText.append("D豆");
        }
        mBinding.tvPrice.setVisibility(View.VISIBLE);
        mBinding.tvPrice.setText(priceText);
    }

    /**
     * 显示时间
     * 头饰和座驾都用这个方法
     */
    private void showValidity(BaseDecoration headWearInfo) {
        // Shows the item's fixed duration in days, not the days left. The remaining-days text is
        // built in showMyCarPrice and updateMyWearBottomInfo.
        mBinding.tvValidity.setText(" 有效期：" + headWearInfo.getDays() + "天");
    }

    /**
     * 设置按钮的状态
     *
     * @param info
     */
    public void setUserSate(HeadWearInfo info, int pos) {
        // Ignores calls for another position or a null item, so a change to a different list entry
        // does not relabel the buttons on screen.
        if (wearPosition == pos && info != null) {
            if (info.isUsed()) {
                mBinding.tvUse.setText("已使用");
            } else {
                mBinding.tvUse.setText("使用");
            }
            if (info.isUsed()) {
                mBinding.tvActivityUse.setText("已使用");
            } else {
                mBinding.tvActivityUse.setText("使用");
            }
        }
    }

    /**
     * 显示头饰下面部分的信息
     *
     * @param headWearInfo
     */
    public void showHeadWearPrice(HeadWearInfo headWearInfo) {
        // Switches the bar to the headwear layout. It stops and clears any car animation, blocks
        // the car tip, and draws the effect on the avatar. The flow after that mirrors
        // showCarPrice, except that a headwear counts as in use at status 1.
        if (headWearInfo == null || headWearInfo.getHeadwearId() <= 0) {
            return;
        }
        mBinding.bottomLayout.setVisibility(View.VISIBLE);
        mBinding.headWearLayout.setVisibility(View.VISIBLE);
        mBinding.carLayout.setVisibility(View.GONE);
        mBinding.carTipView.setVisibility(View.GONE);
        canPlayAnimation = false;
        // effectUrl is left unchanged here. A later showCarDetail with the same effect finds no
        // animation running and loads it again.
        if (mBinding.svgaImageView.isAnimating()) {
            mBinding.svgaImageView.stopAnimation(true);
            mBinding.svgaImageView.setImageDrawable(null);
        }
        mBinding.avatarView.loadHeadWear(headWearInfo.getEffect(), true);
        mBinding.tvActivityUse.setVisibility(View.GONE);

        if (headWearInfo.getLabelType() == 0) { // 售卖
            mBinding.activityLayout.setVisibility(View.GONE);
            mBinding.tvValidity.setVisibility(View.VISIBLE);
            showValidity(headWearInfo);

        } else if (1 == headWearInfo.getLabelType()) { // 限量售卖
            mBinding.activityLayout.setVisibility(View.GONE);
            mBinding.tvValidity.setVisibility(View.VISIBLE);
            showValidity(headWearInfo);

        } else if (2 == headWearInfo.getLabelType()) { // 新客售卖
            mBinding.activityLayout.setVisibility(View.GONE);
            mBinding.tvValidity.setVisibility(View.VISIBLE);
            showValidity(headWearInfo);

        } else if (3 == headWearInfo.getLabelType()) { // 活动赠送
            mBinding.activityLayout.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setVisibility(View.VISIBLE);
            mBinding.tvActivityUse.setVisibility(View.GONE);
            mBinding.tvLimitDesc.setText(headWearInfo.getLimitDesc());
            if (TextUtils.isEmpty(headWearInfo.getRedirectLink())) {
                mBinding.tvLink.setVisibility(View.GONE);
            } else {
                mBinding.tvLink.setVisibility(View.VISIBLE);
                mBinding.tvLink.setOnClickListener((View v) -> {
                    CommonWebViewActivity.start(DecorationStoreActivity.this, headWearInfo.getRedirectLink());
                });
            }

            return;
        } else if (4 == headWearInfo.getLabelType()) {
            mBinding.activityLayout.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setVisibility(View.VISIBLE);
            mBinding.tvActivityUse.setVisibility(View.GONE);
            mBinding.tvLimitDesc.setText(headWearInfo.getLimitDesc());

            if (TextUtils.isEmpty(headWearInfo.getRedirectLink())) {
                mBinding.tvLink.setVisibility(View.GONE);
            } else {
                mBinding.tvLink.setVisibility(View.VISIBLE);
                mBinding.tvLink.setOnClickListener((View v) -> {
                    CommonWebViewActivity.start(DecorationStoreActivity.this, headWearInfo.getRedirectLink());
                });
            }
            return;
        }

        this.headWearInfo = headWearInfo;
        this.isCarTab = false;

        // Status 1 counts as in use for a headwear. It gives the renew price and label, and any
        // other status gives the purchase price and label.
        boolean isUsing = headWearInfo.getStatus() == 1;
        showPrice(headWearInfo, isUsing);
        needPurchase = !isUsing;
        updateBuyButton(needPurchase);
        updateUseButton(needPurchase);
    }

    /**
     * 显示座驾详情
     *
     * @param carInfo
     */
    public void showCarDetail(CarInfo carInfo) {
        // Ignores null cars and ids <= 0. Otherwise it applies the reload rule below, using
        // effectUrl from the last loadEffect call.
        if (carInfo == null || carInfo.getCarId() <= 0) {
            return;
        }

        // 避免反复加载特效：
        // 1. 如果已加载过特效且与当前特效不一致，就停止并加载播放新的特效
        // 2. 否则如果当前没有动画，就会加载并播放当前特效
        // 3. 否则什么都不做
        if (TextUtils.isEmpty(effectUrl) || effectUrl.equals(carInfo.getEffect())) {
            if (!mBinding.svgaImageView.isAnimating()) {
                loadEffect(carInfo.getEffect(), carInfo.getAnimationTip());
            }
        } else {
            mBinding.svgaImageView.stopAnimation();
            loadEffect(carInfo.getEffect(), carInfo.getAnimationTip());
        }
    }

    private String effectUrl; // 保存特效的地址

    private void loadEffect(String effect, String animationTip) {
        // effectUrl is recorded before parsing, so it keeps the new address even if parsing later
        // fails.
        this.effectUrl = effect;
        try {
            // A null or malformed effect string makes the URL constructor throw. The catch prints
            // the trace, and nothing plays.
            URL url = new URL(effect);
            svgaParser.parse(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // Attaches the parsed animation, starts it, and passes animationTip to the tip
                    // view. Callback a() can show that tip later.
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    mBinding.svgaImageView.setLoops(-1);
                    mBinding.svgaImageView.setImageDrawable(drawable);
                    mBinding.svgaImageView.startAnimation();
                    mBinding.svgaImageView.setClearsAfterStop(true);
                    mBinding.carTipView.setTip(animationTip);
                }

                @Override
                public void onError() {
                    // Parse failures only show a toast. The previous drawable, if any, stays in
                    // place.
                    ToastUtils.showShort("网络异常");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于自己看自己的时候的展示
     *
     * @param item
     */
    public void updateMyWearBottomInfo(HeadWearInfo item, int position) {
        if (item == null || item.getHeadwearId() <= 0) {
            return;
        }
        mBinding.bottomLayout.setVisibility(View.VISIBLE);
        mBinding.headWearLayout.setVisibility(View.VISIBLE);
        mBinding.carLayout.setVisibility(View.GONE);
        mBinding.carTipView.setVisibility(View.GONE);
        canPlayAnimation = false;
        if (mBinding.svgaImageView.isAnimating()) {
            mBinding.svgaImageView.stopAnimation(true);
            mBinding.svgaImageView.setImageDrawable(null);
        }
        mBinding.activityLayout.setVisibility(View.GONE);
        mBinding.tvValidity.setVisibility(View.GONE);
        wearPosition = position;
        // The label is set to use first, then replaced by the in-use check below.
        mBinding.tvUse.setText("使用");
        if (item.isUsed()) {
            mBinding.tvUse.setText("已使用");
        } else {
            mBinding.tvUse.setText("使用");
        }
        if (item.isUsed()) {
            mBinding.tvActivityUse.setText("已使用");
        } else {
            mBinding.tvActivityUse.setText("使用");
        }

        Logger.i("updateMyWearBottomInfo,%s", item.getEffect() + ";" + item.getHeadwearName());

        mBinding.avatarView.loadHeadWear(item.getEffect(), true);

        mBinding.tvBuy.setVisibility(View.VISIBLE);
        mBinding.tvLimitDesc.setVisibility(View.GONE);

        // Builds the activity text from listing state and status. For example, an enabled item
        // with status 1 and 7 expire days gives the remainder string, then 7, then the day string.
        // A delisted item with status 2 gives the expired-and-delisted text and hides the activity
        // use button.
        if (item.getLabelType() == 3 || item.getLabelType() == 4) {
            mBinding.activityLayout.setVisibility(View.VISIBLE);
            String text2 = "";
            if (!item.isEnableStatus()) {
                if (item.getStatus() == 2) { // 已过期
                    text2 = "已过期(已下架)";
                    mBinding.tvActivityUse.setEnabled(false);
                    mBinding.tvActivityUse.setVisibility(View.GONE);
                } else {
                    text2 = getString(R.string.decoration_remainder) + item.getExpireDays() + getString(R.string.day) + "（已下架）";
                    mBinding.tvActivityUse.setEnabled(true);
                    mBinding.tvActivityUse.setVisibility(View.VISIBLE);
                }
            } else {
                if (item.getStatus() == 2) { // 已过期
                    text2 = "已过期";
                    mBinding.tvActivityUse.setEnabled(false);
                    mBinding.tvActivityUse.setVisibility(View.GONE);
                } else {
                    text2 = getString(R.string.decoration_remainder) + item.getExpireDays() + getString(R.string.day);
                    mBinding.tvActivityUse.setEnabled(true);
                    mBinding.tvActivityUse.setVisibility(View.VISIBLE);
                }
            }

            mBinding.tvLimitDesc.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(com.dratavan.xchat_android_core.utils.TextUtils.textTwoColorsWithchangeLine(item.getLimitDesc(), text2,
                    ContextCompat.getColor(this, R.color.color_333333), ContextCompat.getColor(this, R.color.color_999999)));
            // Replaces the visibility chosen above with a rule based only on status 2. The result
            // matches the branches above.
            mBinding.tvActivityUse.setVisibility(item.getStatus() == 2 ? View.GONE : View.VISIBLE);
            if (item.isUsed()) {
                mBinding.tvActivityUse.setText("已使用");
            } else {
                mBinding.tvActivityUse.setText("使用");
            }
        } else {
            mBinding.activityLayout.setVisibility(View.GONE);
            mBinding.tvPrice.setVisibility(View.VISIBLE);
        }

        mBinding.tvValidity.setVisibility(View.VISIBLE);
        // Status 2 shows the past-due text and removes the use button. Any other status shows the
        // remaining days and enables it.
        if (item.getStatus() == 2) { // 已过期
            mBinding.tvValidity.setText(getString(R.string.past_due));
            mBinding.tvUse.setEnabled(false);
            mBinding.tvUse.setVisibility(View.GONE);
        } else {
            mBinding.tvValidity.setText(getString(R.string.decoration_remainder) + item.getExpireDays() + getString(R.string.day));
            mBinding.tvUse.setEnabled(true);
            mBinding.tvUse.setVisibility(View.VISIBLE);
        }

        // Renew is the default label. A delisted item hides buy and link and rewrites the validity
        // with a delisted suffix. If it is also expired, the activity section and use button are
        // hidden.
        mBinding.tvBuy.setText("续费");
        // 售卖类型
        if (!item.isEnableStatus()) { // 已下架
            mBinding.tvBuy.setVisibility(View.GONE);
            mBinding.tvLink.setVisibility(View.GONE);

            if (item.getStatus() != 2) { // 未过期
                mBinding.tvValidity.setText(getString(R.string.decoration_remainder) + item.getExpireDays() + getString(R.string.day) + "（已下架）");
            } else {
                mBinding.tvValidity.setText("已过期（已下架）");
                mBinding.activityLayout.setVisibility(View.GONE);
                mBinding.tvUse.setVisibility(View.GONE);
            }

        } else {
            // A listed item shows buy for labels 0 to 2. Labels 3 and 4 hide buy and show the
            // activity section, with a link only when a redirect link is set.
            if (item.getLabelType() == 0) { // 售卖
                mBinding.tvBuy.setVisibility(View.VISIBLE);
            } else if (1 == item.getLabelType()) { // 限量售卖
                mBinding.tvBuy.setVisibility(View.VISIBLE);

            } else if (2 == item.getLabelType()) { // 新客售卖
                mBinding.tvBuy.setVisibility(View.VISIBLE);

            } else if (3 == item.getLabelType()) { // 活动赠送
                mBinding.tvBuy.setVisibility(View.GONE);
                mBinding.activityLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.getRedirectLink())) {
                    mBinding.tvLink.setVisibility(View.GONE);
                } else {
                    mBinding.tvLink.setVisibility(View.VISIBLE);
                    mBinding.tvLink.setOnClickListener((View v) -> {
                        CommonWebViewActivity.start(DecorationStoreActivity.this, item.getRedirectLink());
                    });
                }
            } else if (4 == item.getLabelType()) {
                mBinding.tvBuy.setVisibility(View.GONE);
                mBinding.activityLayout.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(item.getRedirectLink())) {
                    mBinding.tvLink.setVisibility(View.GONE);
                } else {
                    mBinding.tvLink.setVisibility(View.VISIBLE);
                    mBinding.tvLink.setOnClickListener((View v) -> {
                        CommonWebViewActivity.start(DecorationStoreActivity.this, item.getRedirectLink());
                    });
                }
            }
        }
    }

    @Override
    public void onItemSelect(int position) {
        viewPager.setCurrentItem(position);
    }
}
