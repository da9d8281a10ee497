/*
 * Shows the gold coin record screen with two fixed tabs, income and expense, in a pager bound to a
 * MagicIndicator. onCreate builds the fragments and tabs, opens the expense tab and logs that
 * tab's statistics event. init adds a title action that shows a dialog about how far back records
 * can be queried. Tab changes arrive through navigatorSelected, which re-adds that action and logs
 * the matching event. The go-to-top button forwards to the visible fragment's scrollToTop.
 */
package com.dratavan.erban.bills.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.base.BaseBindingActivity;
import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.bills.fragment.BillExpenseFragmentFactory;
import com.dratavan.erban.bills.fragment.BillRecordFragmentFactory;
import com.dratavan.erban.bills.view.BillScrollableFragment;
import com.dratavan.erban.bills.widget.BillTabNavigatorAdapter;
import com.dratavan.erban.common.widget.dialog.CommonDialog;
import com.dratavan.erban.databinding.BillBinding;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

import java.util.ArrayList;

@ContentLayout(value = R.layout.activity_bills)
public class ChargeBillsActivity extends BaseBindingActivity<BillBinding> implements CommonNavigator.OnNavigatorSelectedListener {
    public static final byte TYPE_BILL_INCOME = 1;
    public static final byte TYPE_BILL_OUTPUT = 2;
    private TextView goldNumView;
    private ImageView gotoTopView;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarLightModes(true);
        // This layout supplies the pager, indicator, balance text and go-to-top ids looked up
        // below.
        setContentView(R.layout.activity_bill_gift_income_group);
        initTitleBar("D币记录");
        goldNumView = findViewById(R.id.tv_gold_num);
        gotoTopView = findViewById(R.id.iv_goto_top);
        gotoTopView.setOnClickListener(view -> scrollToTop());

        viewPager = findViewById(R.id.vp_bill_gift_income_group);
        MagicIndicator magicIndicator = findViewById(R.id.mi_bill);
        ArrayList<Fragment> fragments = new ArrayList<>(2);
        // The fragment order matches the tab titles: income first, expense second.
        fragments.add(BillRecordFragmentFactory.newInstance());
        fragments.add(BillExpenseFragmentFactory.newInstance());
        viewPager.setAdapter(new BillPagerAdapter(getSupportFragmentManager(), fragments));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setmNavigatorSelectedListener(this);
        // A tab click moves the pager, and the helper binding keeps the indicator in step with
        // swipes.
        BillTabNavigatorAdapter adapter = new BillTabNavigatorAdapter("收入", "支出");
        adapter.setOnTabClickListener(position -> viewPager.setCurrentItem(position));
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
        // The screen opens on the second, expense tab, and the event below records that initial
        // tab.
        viewPager.setCurrentItem(1);
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_YUEDOU_RECORD_PAY_TAB, "我的_更多_D币记录_支出tab");
    }

    @Override
    protected void init() {
        // The hint action is added here rather than waiting for the first tab selection.
        updateTitleActions(true);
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
                    // The current page's fragment is cast to BillScrollableFragment. A failed cast
                    // or any other exception is caught and printed.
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
     * The first existing action is removed before the hint is added, so repeated calls replace it
     * instead of piling up actions. Every caller passes true.
     */
    private void updateTitleActions(boolean showDetail) {
        if (mTitleBar.getActionCount() > 0) {
            mTitleBar.removeActionAt(0);
        }
        if (showDetail) {
            mTitleBar.addAction(new TitleBar.TextAction("提示") {
                @Override
                public void performAction(View view) {
                    getDialogManager().showOkCancelDialog("仅支持查询本年度D币记录，如有疑问，请联系客服", new CommonDialog.DialogListener() {
                        @Override
                        public void onOk() {
                            // Pressing OK only closes the dialog.
                            getDialogManager().dismissDialog();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void navigatorSelected(int position) {
        // Each selection rebuilds the hint action and then logs the expense event for position 1
        // and the income event for any other position.
        updateTitleActions(true);
        if (position == 1) {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_YUEDOU_RECORD_PAY_TAB, "我的_更多_D币记录_支出tab");
        } else {
            StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_MY_YUEDOU_RECORD_INCOME_TAB, "我的_更多_D币记录_收入tab");
        }
    }
}
