/*
 * Runs the "my decoration" screen: a ViewPager with a headwear page (0) and a car page (1), tied
 * to a MagicIndicator tab bar. When the user picks an item, the two fragments call
 * updateMyWearBottomInfo or showMyCarPrice. Each of these fills the bottom panel and records the
 * selected item, its position and carTabSelected. onClick reads that state to decide whether the
 * buy, send and use buttons open an order dialog or call back into a fragment. showOrderDialog
 * passes the selected item to DecorationDialogHelper and refreshes the matching adapter row when a
 * purchase succeeds.
 */
package com.dratavan.erban.decoration.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.dratavan.erban.R;
import com.dratavan.erban.databinding.CarDetailBinding;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.decoration.dialog.DecorationDialogHelper;
import com.dratavan.erban.decoration.view.widgets.DecorationTabAdapter;
import com.dratavan.erban.ui.webview.CommonWebViewActivity;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.decoration.bean.BaseDecoration;
import com.dratavan.xchat_android_core.decoration.car.bean.CarInfo;
import com.dratavan.xchat_android_core.decoration.headwear.bean.HeadWearInfo;
import com.dratavan.xchat_android_core.home.bean.TabInfo;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.TextUtils;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的装扮
 */
@ContentLayout(R.layout.activity_my_decoration)
public class MyDecorationActivity extends BaseBindingActivity<CarDetailBinding>
        implements View.OnClickListener, CarView, DecorationTabAdapter.OnTabSelectListener {

    /**
     * Selected items recorded by showMyCarPrice and updateMyWearBottomInfo. showOrderDialog picks
     * one of them as the order's decoration.
     */
    private CarInfo selectedCar;
    private HeadWearInfo selectedHeadWear;
    /**
     * Starts as the intent's "position" extra. After that it is the list index last reported by
     * either fragment, and it is passed back to showBuyDialog, wearItem or driveCar.
     */
    private int position;
    /**
     * Set to true by showMyCarPrice and to false by updateMyWearBottomInfo. It follows the last
     * item shown, not the page the pager is on, and it decides which tab the buttons act for.
     */
    private boolean carTabSelected = false;
    /**
     * Starts as true, so the first call to getCarGarageNeedUpdate returns true.
     */
    private boolean carGarageNeedUpdate = true;
    private UserInfo currentUser;
    private ViewPager viewPager;
    private ViewStub viewStub;
    private RelativeLayout svgaLayout;
    private SVGAParser svgaParser;
    private SVGAImageView svgaImage;
    private MagicIndicator magicIndicator;
    private MyHeadWearFragment headWearFragment;
    private MyCarFragment carFragment;

    /**
     * The position extra becomes the starting value of the position field in init.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, MyDecorationActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected boolean needSteepStateBar() {
        return false;
    }

    @Override
    protected void init() {
        svgaParser = new SVGAParser(this);
        position = getIntent().getIntExtra("position", 0);
        initViews();
    }

    private void initViews() {
        // Read once here from the cache. If it is null, showOrderDialog never opens a dialog.
        currentUser = UserModel.get().getCacheLoginUserInfo();
        mBinding.setClickListener(this);
        viewPager = mBinding.viewPager;
        magicIndicator = mBinding.magicIndicator;
        viewStub = mBinding.viewStub.getViewStub();

        // Tab ids 1 and 2 label the two pages. The tab adapter's third argument 0 matches the
        // first page set below.
        List<TabInfo> tabs = new ArrayList<>(2);
        tabs.add(new TabInfo(1, "头饰"));
        tabs.add(new TabInfo(2, "座驾"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        DecorationTabAdapter adapter = new DecorationTabAdapter(this, tabs, 0);
        adapter.setOnTabSelectListener(this);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        mBinding.ivBack.setOnClickListener(this);
        headWearFragment = new MyHeadWearFragment();
        // The current uid, turned into a string, is passed as this fragment's second argument.
        carFragment = MyCarFragment.newInstance(0, "" + AuthModel.get().getCurrentUid());
        // FragmentPagerAdapter only calls getItem when the fragment manager holds no fragment for
        // that page. When the activity is recreated, instantiateItem returns the restored
        // fragments instead of the ones built above. The override stores whatever is actually
        // attached, so later calls reach the live fragments.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? headWearFragment : carFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    headWearFragment = (MyHeadWearFragment) fragment;
                } else {
                    carFragment = (MyCarFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        // A visible animation overlay takes the back press and stays on this screen. Otherwise the
        // overlay, if it exists, is cleared and the activity handles back as usual.
        if (svgaLayout != null && svgaLayout.getVisibility() == View.VISIBLE) {
            svgaImage.clearAnimation();
            svgaImage.setImageDrawable(null);
            svgaLayout.setVisibility(View.GONE);
        } else {
            if (svgaLayout != null && svgaImage != null) {
                svgaImage.clearAnimation();
                svgaImage.setImageDrawable(null);
                svgaLayout.setVisibility(View.GONE);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // On the car side, order type 2 goes straight to showOrderDialog, which itself returns
            // when no car is selected. On the headwear side, buying goes through the fragment with
            // the stored position.
            case R.id.tv_buy:
                if (carTabSelected) {
                    showOrderDialog(2);
                } else {
                    if (headWearFragment != null) {
                        headWearFragment.showBuyDialog(position);
                    }
                }
                break;
            // Sending uses order type 4 for a car and 3 for headwear, and only when something has
            // been selected.
            case R.id.tv_send:
                if (carTabSelected) {
                    if (selectedCar != null) {
                        showOrderDialog(4);
                    }
                } else {
                    if (selectedHeadWear != null) {
                        showOrderDialog(3);
                    }
                }
                break;
            // Both use buttons share this handler and act on the item at the stored position.
            case R.id.tv_go_send:
            case R.id.limit_use:

                if (carTabSelected) {
                    if (carFragment != null) carFragment.driveCar(position);
                } else {
                    if (headWearFragment != null) {
                        headWearFragment.wearItem(position);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignores a null item or an id of 0 or less, so the stored selection and the panel stay as
     * they were. The visibility writes below run one after another, and later ones override
     * earlier ones. For example, with label 3, on sale, status 2: the limit block shows, the use
     * button hides, tvExpireDay shows past_due, and the on-sale branch then hides buy and shows
     * the redirect only if a link exists.
     */
    public void updateMyWearBottomInfo(HeadWearInfo mWearInfo, int position) {
        if (mWearInfo == null || mWearInfo.getHeadwearId() <= 0) {
            return;
        }
        this.selectedHeadWear = mWearInfo;
        this.position = position;
        carTabSelected = false;

        mBinding.priceLayout.setVisibility(View.VISIBLE);

        mBinding.limitLayout.setVisibility(View.GONE);
        mBinding.tvExpireDay.setVisibility(View.GONE);
        mBinding.tvGoSend.setText("使用");
        if (mWearInfo.isUsed()) {
            mBinding.tvGoSend.setText("已使用");
        } else {
            mBinding.tvGoSend.setText("使用");
        }

        if (mWearInfo.isUsed()) {
            mBinding.limitUse.setText("已使用");
        } else {
            mBinding.limitUse.setText("使用");
        }

        mBinding.tvBuy.setVisibility(View.VISIBLE);
        mBinding.tvLimitDesc.setVisibility(View.GONE);
        // Label types 3 and 4 get the limit block. expireDay combines the remaining-days text with
        // an off-shelf suffix when the item is no longer on sale, or uses the expired text when
        // status is 2.
        if (mWearInfo.getLabelType() == 3
                || mWearInfo.getLabelType() == 4) {
            mBinding.limitLayout.setVisibility(View.VISIBLE);
            String expireDay = "";
            if (!mWearInfo.isEnableStatus()) {//下架状态
                if (mWearInfo.getStatus() == 2) {//已过期
                    expireDay = "已过期(已下架)";
                    mBinding.limitUse.setEnabled(false);
                    mBinding.limitUse.setVisibility(View.GONE);
                } else {
                    mBinding.limitUse.setEnabled(true);
                    mBinding.limitUse.setVisibility(View.VISIBLE);
                    expireDay = getString(R.string.decoration_remainder) + mWearInfo.getExpireDays() + getString(R.string.day) + "（已下架）";
                }
            } else {
                if (mWearInfo.getStatus() == 2) {//已过期
                    expireDay = "已过期";
                    mBinding.limitUse.setEnabled(false);
                    mBinding.limitUse.setVisibility(View.GONE);
                } else {
                    expireDay = getString(R.string.decoration_remainder) + mWearInfo.getExpireDays() + getString(R.string.day);
                    mBinding.limitUse.setEnabled(true);
                    mBinding.limitUse.setVisibility(View.VISIBLE);
                }
            }

            mBinding.tvLimitDesc.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(TextUtils.textTwoColorsWithchangeLine(mWearInfo.getLimitDesc(), expireDay, ContextCompat.getColor(this, R.color.color_333333), ContextCompat.getColor(this, R.color.color_999999)));
            // Recomputes the use button's visibility from status alone, replacing whatever the
            // branches above set.
            mBinding.limitUse.setVisibility(mWearInfo.getStatus() == 2 ? View.GONE : View.VISIBLE);
            if (mWearInfo.isUsed()) {
                mBinding.limitUse.setText("已使用");
            } else {
                mBinding.limitUse.setText("使用");
            }

        } else {
            mBinding.limitLayout.setVisibility(View.GONE);
            mBinding.normalLayout.setVisibility(View.VISIBLE);

        }
        // tvExpireDay is shown for every label type. Status 2 replaces the day count with past_due
        // and hides the use button.
        mBinding.tvExpireDay.setVisibility(View.VISIBLE);
        if (mWearInfo.getStatus() == 2) {//已过期
            mBinding.tvExpireDay.setText(getString(R.string.past_due));
            mBinding.tvGoSend.setEnabled(false);
            mBinding.tvGoSend.setVisibility(View.GONE);
        } else {
            mBinding.tvExpireDay.setText(getString(R.string.decoration_remainder) + mWearInfo.getExpireDays() + getString(R.string.day));
            mBinding.tvGoSend.setEnabled(true);
            mBinding.tvGoSend.setVisibility(View.VISIBLE);

        }
        // The buy button always reads as renew here; only its visibility depends on sale state and
        // label below.
        mBinding.tvBuy.setText("续费");
        //根据是否上下架设置状态
        if (!mWearInfo.isEnableStatus()) //true:上架 false:已下架
        {
            //下架
            mBinding.tvBuy.setVisibility(View.GONE);
            mBinding.tvRedirect.setVisibility(View.GONE);
            if (mWearInfo.getStatus() != 2) //未过期
            {
                mBinding.tvExpireDay.setText(getString(R.string.decoration_remainder) + mWearInfo.getExpireDays() + getString(R.string.day) + "（已下架）");
            } else {
                mBinding.tvExpireDay.setText("已过期（已下架）");
                mBinding.limitLayout.setVisibility(View.GONE);
                mBinding.tvGoSend.setVisibility(View.GONE);
            }
        } else {
            // Labels 0 to 2 show buy. Labels 3 and 4 hide buy, show the limit block and show a
            // redirect button that opens the item's link in a web view. Any other label keeps buy
            // visible from the earlier setVisibility.
            if (mWearInfo.getLabelType() == 0) {
                mBinding.tvBuy.setVisibility(View.VISIBLE);
            } else if (1 == mWearInfo.getLabelType()) {
                mBinding.tvBuy.setVisibility(View.VISIBLE);
            } else if (2 == mWearInfo.getLabelType()) {
                mBinding.tvBuy.setVisibility(View.VISIBLE);
            } else if (3 == mWearInfo.getLabelType()) {
                mBinding.tvBuy.setVisibility(View.GONE);
                mBinding.limitLayout.setVisibility(View.VISIBLE);
                if (android.text.TextUtils.isEmpty(mWearInfo.getRedirectLink())) {
                    //重定向连接为空,隐藏
                    mBinding.tvRedirect.setVisibility(View.GONE);
                } else {
                    mBinding.tvRedirect.setVisibility(View.VISIBLE);
                    mBinding.tvRedirect.setOnClickListener(v -> CommonWebViewActivity.start(MyDecorationActivity.this, mWearInfo.getRedirectLink()));
                }
            } else if (4 == mWearInfo.getLabelType()) {
                mBinding.tvBuy.setVisibility(View.GONE);
                mBinding.limitLayout.setVisibility(View.VISIBLE);
                if (android.text.TextUtils.isEmpty(mWearInfo.getRedirectLink())) {
                    //重定向连接为空,隐藏
                    mBinding.tvRedirect.setVisibility(View.GONE);
                } else {
                    mBinding.tvRedirect.setVisibility(View.VISIBLE);
                    mBinding.tvRedirect.setOnClickListener(v -> CommonWebViewActivity.start(MyDecorationActivity.this, mWearInfo.getRedirectLink()));
                }
            }
        }
    }

    /**
     * 显示我的座驾的状态和价格
     */
    public void showMyCarPrice(CarInfo carInfo, int position) {
        // Ignores a null car or an id of 0 or less, and leaves the previous selection as it was.
        if (carInfo == null || carInfo.getCarId() <= 0) {
            return;
        }
        this.selectedCar = carInfo;
        this.position = position;
        carTabSelected = true;
        // Everything in the panel is hidden first. Each status and label branch then shows only
        // its own parts, so nothing is left over from a previously shown item.
        mBinding.priceLayout.setVisibility(View.VISIBLE);
        bindCarInfo(carInfo);
        mBinding.limitLayout.setVisibility(View.GONE);
        mBinding.normalLayout.setVisibility(View.GONE);

        mBinding.tvExpireDay.setVisibility(View.GONE);
        mBinding.tvGoSend.setVisibility(View.GONE);
        mBinding.tvBuy.setVisibility(View.GONE);
        mBinding.limitUse.setVisibility(View.GONE);
        mBinding.tvRedirect.setVisibility(View.GONE);
        mBinding.tvLimitDesc.setVisibility(View.GONE);

        String expireDay = "";
        if (carInfo.isUsing()) {
            mBinding.limitUse.setText("已使用");
        } else {
            mBinding.limitUse.setText("使用");
        }

        if (carInfo.isUsing()) {
            mBinding.tvGoSend.setText("已使用");
        } else {
            mBinding.tvGoSend.setText("使用");
        }
        mBinding.tvGoSend.setEnabled(true);

        // Status 0 ends here, with the price layout visible but all of its parts hidden.
        if (carInfo.getStatus() == 0) {
            return;
        }

        //设置到期时间
        if (carInfo.getStatus() == 1) {
            expireDay = "已下架";
        } else if (carInfo.getStatus() == 2) {
            expireDay = "已过期";
        } else if (carInfo.getStatus() == 3) {
            // 剩余天数为负时按已过期显示
            if (carInfo.getRemainingDay() < 0) {
                expireDay = "已过期";
            } else {
                // 剩余xx天
                expireDay = "剩余" + carInfo.getRemainingDay() + "天";
            }
        }
        // For example, a renew price of 100 for gold and 50 for radish, with all three flags true,
        // gives "100D币/50D豆". The slash comes only from isGoldAndRadishSale, not from the other
        // two flags.
        StringBuilder priceStr = new StringBuilder();
        if (carInfo.isGoldSale()) {
            priceStr.append(carInfo.getRenewPrice()).append("D币");
        }
        if (carInfo.isGoldAndRadishSale()) {
            priceStr.append("/");
        }
        if (carInfo.isRadishSale()) {
            priceStr.append(carInfo.getRadishRenewPrice()).append("D豆");
        }
        mBinding.tvExpireDay.setText(expireDay);
        mBinding.tvLimitDesc.setText(TextUtils.textTwoColorsWithchangeLine(priceStr.toString(), expireDay, ContextCompat.getColor(this, R.color.color_333333), ContextCompat.getColor(this, R.color.color_999999)));


        // Labels 0, 1 and 2 behave the same. Status 3 with remaining days of 0 or more shows use
        // and renew. Status 2 shows only buy. Status 1, or negative remaining days, shows the
        // expiry text with no buttons.
        if (carInfo.getLabelType() == 0) {
            mBinding.normalLayout.setVisibility(View.VISIBLE);
            mBinding.tvExpireDay.setVisibility(View.VISIBLE);
            //到期后不显示
            if (carInfo.getStatus() == 3 && carInfo.getRemainingDay() >= 0) {
                mBinding.tvGoSend.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("续费");
            } else if (carInfo.getStatus() == 2) {
                mBinding.tvGoSend.setVisibility(View.GONE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("购买");
            }
        } else if (carInfo.getLabelType() == 1) {
            mBinding.normalLayout.setVisibility(View.VISIBLE);
            mBinding.tvExpireDay.setVisibility(View.VISIBLE);
            //到期后不显示
            if (carInfo.getStatus() == 3 && carInfo.getRemainingDay() >= 0) {
                mBinding.tvGoSend.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("续费");
            } else if (carInfo.getStatus() == 2) {
                mBinding.tvGoSend.setVisibility(View.GONE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("购买");
            }
        } else if (carInfo.getLabelType() == 2) {
            mBinding.normalLayout.setVisibility(View.VISIBLE);
            mBinding.tvExpireDay.setVisibility(View.VISIBLE);
            //到期后不显示
            if (carInfo.getStatus() == 3 && carInfo.getRemainingDay() >= 0) {
                mBinding.tvGoSend.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("续费");
            } else if (carInfo.getStatus() == 2) {
                mBinding.tvGoSend.setVisibility(View.GONE);
                mBinding.tvBuy.setVisibility(View.VISIBLE);
                mBinding.tvBuy.setText("购买");
            }
        } else if (carInfo.getLabelType() == 3) {

            // Limited car: the use button shows only while it is active, and the redirect shows
            // only when the car is not off-shelf and has a link.
            mBinding.limitLayout.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(TextUtils.textTwoColorsWithchangeLine(carInfo.getLimitDesc(), expireDay, ContextCompat.getColor(this, R.color.color_333333), ContextCompat.getColor(this, R.color.color_999999)));
            if (carInfo.getStatus() == 3 && carInfo.getRemainingDay() >= 0) {
                mBinding.limitUse.setVisibility(View.VISIBLE);
            }
            //未下架  跳转连接可以显示
            if (carInfo.getStatus() != 1) {
                if (android.text.TextUtils.isEmpty(carInfo.getRedirectLink())) {
                    //重定向连接为空,隐藏
                    mBinding.tvRedirect.setVisibility(View.GONE);
                } else {
                    mBinding.tvRedirect.setVisibility(View.VISIBLE);
                    mBinding.tvRedirect.setOnClickListener(v -> CommonWebViewActivity.start(MyDecorationActivity.this, carInfo.getRedirectLink()));
                }
            }

        } else if (carInfo.getLabelType() == 4) {
            mBinding.tvLimitDesc.setVisibility(View.VISIBLE);
            mBinding.tvLimitDesc.setText(TextUtils.textTwoColorsWithchangeLine(carInfo.getLimitDesc(), expireDay, ContextCompat.getColor(this,R.color.color_333333), ContextCompat.getColor(this,R.color.color_999999)));
            if (carInfo.getStatus() == 3 && carInfo.getRemainingDay() >= 0) {
                mBinding.limitUse.setVisibility(View.VISIBLE);
            }
            //未下架  跳转连接可以显示
            if (carInfo.getStatus() != 1) {
                if (android.text.TextUtils.isEmpty(carInfo.getRedirectLink())) {
                    //重定向连接为空,隐藏
                    mBinding.tvRedirect.setVisibility(View.GONE);
                } else {
                    mBinding.tvRedirect.setVisibility(View.VISIBLE);
                    mBinding.tvRedirect.setOnClickListener(v -> CommonWebViewActivity.start(MyDecorationActivity.this, carInfo.getRedirectLink()));
                }
            }
            mBinding.limitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置使用状态
     */
    public void setUserSate(HeadWearInfo mWearInfo, int position) {
        if (mWearInfo != null) {
            if (mWearInfo.isUsed()) {
                mBinding.tvGoSend.setText("已使用");
            } else {
                mBinding.tvGoSend.setText("使用");
            }

            if (mWearInfo.isUsed()) {
                mBinding.limitUse.setText("已使用");
            } else {
                mBinding.limitUse.setText("使用");
            }
        }
    }

    /**
     * Types 2 and 4 order the selected car, and any other type orders the selected headwear. If
     * there is no user or no selection, no dialog opens. The target uid and nick come from the
     * cached current user.
     */
    private void showOrderDialog(int orderType) {
        if (currentUser == null) {
            return;
        }

        BaseDecoration decoration;
        switch (orderType) {
            case 2:
            case 4:
                decoration = selectedCar;
                break;
            default:
                decoration = selectedHeadWear;
                break;

        }

        if (decoration == null) {
            return;
        }

        DecorationDialogHelper.Options options =
                new DecorationDialogHelper.OptionsBuilder()
                        .setTargetUid(currentUser.getUid())
                        .setNick(currentUser.getNick())
                        .setType(orderType)
                        .setDecoration(decoration)
                        .build();

        DecorationDialogHelper dialogHelper = new DecorationDialogHelper(context, getDialogManager(), options);
        dialogHelper.show();
        // The callback is attached after show(). A car purchase refreshes that car's row. A
        // headwear purchase refreshes its row and also triggers a user info refresh, subscribed
        // with no handlers.
        dialogHelper.setCallback(new DecorationDialogHelper.Callback() {
            @Override
            public void onCarBought() {
                if (carFragment != null && carFragment.getAdapter() != null) {
                    carFragment.getAdapter().updateItem(selectedCar);
                }
            }

            @Override
            public void onHeadwearBought() {
                if (headWearFragment != null && headWearFragment.getAdapter() != null) {
                    headWearFragment.getAdapter().updateItem(selectedHeadWear);
                }
                UserModel.get().updateCurrentUserInfo().subscribe();
            }
        });
    }

    public void hidePrice() {
        mBinding.priceLayout.setVisibility(View.GONE);
    }

    /**
     * Passing true shows the garage badge in the tab bar. Passing false only clears the flag and
     * leaves the badge as it is.
     */
    public void setCarGarageNeedUpdate(boolean carGarageNeedUpdate) {
        this.carGarageNeedUpdate = carGarageNeedUpdate;
        if (carGarageNeedUpdate) {
            magicIndicator.findViewById(R.id.car_badge_garage)
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads and clears the flag. After setCarGarageNeedUpdate(true), the first call returns true
     * and the next returns false.
     */
    public boolean getCarGarageNeedUpdate() {
        boolean update = carGarageNeedUpdate;
        carGarageNeedUpdate = false;
        return update;
    }

    /**
     * Called by the tab adapter, so tapping a tab switches the pager page.
     */
    @Override
    public void onItemSelect(int position) {
        viewPager.setCurrentItem(position);
    }

    private void bindCarInfo(CarInfo info) {
    }

    /**
     * Shows the car through CarViewHelper without changing the selected car, the position or the
     * tab flag that onClick relies on.
     */
    public void showCarPrice(CarInfo info) {
        CarViewHelper.bindCarInfo(this, info);
    }

    public void showDetail(CarInfo info) {

    }
}
