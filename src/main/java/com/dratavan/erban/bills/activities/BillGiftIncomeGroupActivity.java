/*
 * Hosts a two-tab pager of bill fragments whose contents and title depend on the byte billType,
 * which is read from the "type_bill" intent extra. onCreate picks the title, builds the fragment
 * list and the tab adapter for that type, and binds the MagicIndicator to the ViewPager so that
 * tabs and swipes stay in step. Tab selection comes back through navigatorSelected, which rebuilds
 * the title action and logs a statistics event for some types. The go-to-top button forwards to
 * the current fragment's scrollToTop.
 */
package com.dratavan.erban.bills.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.base.BaseMvpActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.fragment.BillGiftFragmentFactory;
import com.dratavan.erban.bills.fragment.BillOutputFragmentFactory;
import com.dratavan.erban.bills.fragment.BillTypedFragmentFactory;
import com.dratavan.erban.bills.view.BillGroupView;
import com.dratavan.erban.bills.view.BillScrollableFragment;
import com.dratavan.erban.bills.presenter.BillGiftIncomeGroupPresenter;
import com.dratavan.erban.bills.widget.BillTabNavigatorAdapter;
import com.dratavan.erban.ui.record.RecordFragmentFactory;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.base.annotation.PresenterBinding;

import java.util.ArrayList;

@PresenterBinding(value = BillGiftIncomeGroupPresenter.class)
public class BillGiftIncomeGroupActivity extends BaseMvpActivity<BillGroupView, BillGiftIncomeGroupPresenter>
        implements BillGroupView, CommonNavigator.OnNavigatorSelectedListener {
    /**
     * Type codes are passed through startActivity and compared in onCreate and navigatorSelected
     * to choose the title, the tabs and the events.
     */
    public static final byte TYPE_BILL_INCOME = 1;
    public static final byte TYPE_BILL_OUTPUT = 2;
    public static final byte TYPE_GOLD_GIFT_ALL_RECORD = 3; // D币礼物收支
    public static final byte TYPE_SLIVE_ALL_RECORD = 4;  // D豆记录(收入和支出)
    public static final byte TYPE_SLIVE_GIFT_RECORD = 5; // D豆礼物收支
    /**
     * This initial value is replaced in onCreate by the intent extra.
     */
    private byte billType = TYPE_BILL_INCOME;

    private TextView goldNumView;
    private ImageView gotoTopView;
    private ViewPager viewPager;

    public static void startActivity(Context context, byte billType) {
        Intent intent = new Intent(context, BillGiftIncomeGroupActivity.class);
        // The type is stored as a byte extra, which onCreate reads back with getByteExtra.
        intent.putExtra("type_bill", billType);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarLightModes(true);
        setContentView(R.layout.activity_bill_gift_income_group);
        // With no extra present, the screen falls back to the gold gift income and expense view.
        billType = getIntent().getByteExtra("type_bill", TYPE_GOLD_GIFT_ALL_RECORD);
        if (billType == TYPE_GOLD_GIFT_ALL_RECORD) { // D币礼物收支
            initTitleBar("D币礼物收支");
        } else if (billType == TYPE_SLIVE_ALL_RECORD) { // D豆记录
            initTitleBar("D豆记录");
        } else if (billType == TYPE_SLIVE_GIFT_RECORD) { // D豆礼物收支
            initTitleBar("D豆礼物收支");
        } else {
            // Every type not matched above gets one of these two titles, and TYPE_BILL_OUTPUT or
            // any unknown value gets the second one.
            initTitleBar(billType == BillGiftIncomeGroupActivity.TYPE_BILL_INCOME ? "礼物收入" : "赠送记录");
        }
        goldNumView = findViewById(R.id.tv_gold_num);
        gotoTopView = findViewById(R.id.iv_goto_top);
        gotoTopView.setOnClickListener(view -> scrollToTop());

        viewPager = findViewById(R.id.vp_bill_gift_income_group);
        MagicIndicator magicIndicator = findViewById(R.id.mi_bill);
        // Every branch below adds exactly two fragments, which match the two tabs.
        ArrayList<Fragment> fragments = new ArrayList<>(2);
        BillTabNavigatorAdapter adapter; // 标题
        // The first two types use the tab adapter's no-argument constructor, and the later
        // branches pass explicit income and expense titles.
        if (billType == TYPE_BILL_INCOME) {
            fragments.add(BillGiftFragmentFactory.newInstance());
            fragments.add(BillTypedFragmentFactory.newInstance((byte) 2));
            adapter = new BillTabNavigatorAdapter();
        } else if (billType == TYPE_BILL_OUTPUT) {
            fragments.add(BillOutputFragmentFactory.newInstance());
            fragments.add(BillTypedFragmentFactory.newInstance((byte) 1));
            adapter = new BillTabNavigatorAdapter();
        } else if (billType == TYPE_GOLD_GIFT_ALL_RECORD) {
            fragments.add(BillGiftFragmentFactory.newInstance());
            fragments.add(BillOutputFragmentFactory.newInstance());
            adapter = new BillTabNavigatorAdapter("收入", "支出");
        } else if (billType == TYPE_SLIVE_GIFT_RECORD) { // D豆礼物收支
            // Byte 2 goes on the first, income tab and byte 1 on the second, expense tab, the same
            // pairing used in the branches above.
            fragments.add(BillTypedFragmentFactory.newInstance((byte) 2));
            fragments.add(BillTypedFragmentFactory.newInstance((byte) 1));
            adapter = new BillTabNavigatorAdapter("收入", "支出");
        } else { // D豆记录
            fragments.add(RecordFragmentFactory.newInstance((byte) 2));
            fragments.add(RecordFragmentFactory.newInstance((byte) 1));
            adapter = new BillTabNavigatorAdapter("收入", "支出");
        }
        viewPager.setAdapter(new BillPagerAdapter(getSupportFragmentManager(), fragments));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        // Tab selections are delivered to navigatorSelected on this activity.
        commonNavigator.setmNavigatorSelectedListener(this);
        // A tab click moves the pager, and MagicIndicatorHelper.bind moves the indicator when the
        // pager is swiped.
        adapter.setOnTabClickListener(position -> viewPager.setCurrentItem(position));
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 滚动到顶部
     */
    private void scrollToTop() {
        try {
            if (viewPager != null) {
                int index = viewPager.getCurrentItem();
                BillPagerAdapter pagerAdapter = (BillPagerAdapter) viewPager.getAdapter();
                if (pagerAdapter != null) {
                    // The fragment at the current page is cast to BillScrollableFragment. Any
                    // exception, including a failed cast, is caught below and only printed.
                    BillScrollableFragment fragment = (BillScrollableFragment) pagerAdapter.getItem(index);
                    if (fragment != null) {
                        fragment.scrollToTop();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first title action is removed before any new action is added, so each tab selection
     * replaces that action rather than stacking another one. The D豆礼物 action appears only for
     * TYPE_GOLD_GIFT_ALL_RECORD when the flag is true, and it opens this same screen as
     * TYPE_SLIVE_GIFT_RECORD.
     */
    private void updateTitleActions(boolean scrollToTop) {
        if (mTitleBar.getActionCount() > 0) {
            mTitleBar.removeActionAt(0);
        }
        if (billType == TYPE_GOLD_GIFT_ALL_RECORD && scrollToTop) {
            mTitleBar.addAction(new TitleBar.TextAction("D豆礼物") {
                @Override
                public void performAction(View view) {
                    startActivity(BillGiftIncomeGroupActivity.this, BillGiftIncomeGroupActivity.TYPE_SLIVE_GIFT_RECORD);
                }
            });
        }
    }

    @Override
    public void navigatorSelected(int position) {
        // Every selection passes true, so for the gold gift type the action is re-added after each
        // tab change.
        updateTitleActions(true);
        // Position 0 is the income tab and any other position is logged as expense. Events are
        // sent only for TYPE_SLIVE_ALL_RECORD and TYPE_GOLD_GIFT_ALL_RECORD.
        if (billType == BillGiftIncomeGroupActivity.TYPE_SLIVE_ALL_RECORD) {// 我的——更多——获取D豆——D豆记录——收入/支出tab
            if (position == 0) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_ACQUIRE_YINDOU_RECORD_INCOME_TAB,
                        "我的_更多_获取D豆_D豆记录_收入tab");
            } else {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_ACQUIRE_YINDOU_RECORD_PAY_TAB,
                        "我的_更多_获取D豆_D豆记录_支出tab");
            }
        } else if (billType == BillGiftIncomeGroupActivity.TYPE_GOLD_GIFT_ALL_RECORD) {// 我的——更多——礼物收支
            if (position == 0) {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_BUDGET_INCOME, "我的_更多_礼物收支_收入");
            } else {
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_MORE_BUDGET_PAY, "我的_更多_礼物收支_支出");
            }
        }
    }
}
