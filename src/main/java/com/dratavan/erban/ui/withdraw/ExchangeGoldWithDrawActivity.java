/*
 * Builds a two-page screen: a ViewPager holding an ExchangeGoldFragment at index 0 and a
 * WithDrawFragment at index 1, under a MagicIndicator whose two tabs come from
 * BillTabNavigatorAdapter. A tab click moves the pager through setCurrentItem, and
 * MagicIndicatorHelper.bind ties the indicator to the pager. start passes the wanted page as the
 * "tab" extra, which onCreate reads last.
 */
package com.dratavan.erban.ui.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseActivity;
import com.dratavan.erban.bills.widget.BillTabNavigatorAdapter;
import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.erban.ui.withdraw.fragment.ExchangeGoldFragment;
import com.dratavan.erban.ui.withdraw.fragment.WithDrawFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换/提现：two tabs over the user's diamonds (精粹), exchanging them into gold and withdrawing
 * them into money. Opens on the exchange tab unless the intent names the withdraw one.
 */
public class ExchangeGoldWithDrawActivity extends BaseActivity {
    /**
     * These are pager indexes, so they must follow the order in which onCreate adds the fragments.
     */
    public static final int TAB_EXCHANGE = 0;
    public static final int TAB_WITHDRAW = 1;
    private static final String EXTRA_TAB = "tab";

    /**
     * The tab is passed on unchecked; any int lands in the extra.
     */
    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, ExchangeGoldWithDrawActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_gold_withdraw);
        initTitleBar(getString(R.string.exchange_withdraw_title));
        ViewPager viewPager = findViewById(R.id.vp_exchange_withdraw);
        MagicIndicator magicIndicator = findViewById(R.id.mi_exchange_withdraw);
        List<Fragment> fragments = new ArrayList<>(2);
        fragments.add(ExchangeGoldFragment.newInstance());
        fragments.add(WithDrawFragment.newInstance());
        viewPager.setAdapter(new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        // The titles' order must match the fragments': gold exchange first, withdraw second.
        BillTabNavigatorAdapter adapter = new BillTabNavigatorAdapter(getString(R.string.exchange_tab_gold), getString(R.string.exchange_tab_withdraw));
        // The clicked tab's index is used directly as the pager item.
        adapter.setOnTabClickListener(viewPager::setCurrentItem);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, TAB_EXCHANGE));
    }
}
