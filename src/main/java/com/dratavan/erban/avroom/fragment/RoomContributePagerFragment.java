/*
 * Hosts two RoomContributeListFragment pages, for the day and week rankings, in a view pager with
 * a tab indicator inside the fragment_room_contribute layout. It extends the raw BaseMvpFragment
 * type and implements only MvpView, with no presenter binding annotation. The views are found in
 * onFindViews, and all the wiring happens in initiate.
 */
package com.dratavan.erban.avroom.fragment;

import android.support.v4.app.Fragment;

import com.netease.nim.uikit.common.ui.widget.FixedTouchViewPager;
import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.avroom.widget.RoomTabAdapter;
import com.dratavan.erban.base.BaseMvpFragment;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.ArrayList;

public class RoomContributePagerFragment extends BaseMvpFragment implements MvpView {

    private FixedTouchViewPager viewPager;
    private MagicIndicator indicator;

    @Override
    public void onFindViews() {
        indicator = mView.findViewById(R.id.view_indicator);
        viewPager = mView.findViewById(R.id.vp_contribute_rankings);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        // Page 0 requests the day ranking and page 1 the week ranking; both are child fragments of
        // this one.
        ArrayList<Fragment> fragments = new ArrayList<>(2);
        fragments.add(RoomContributeListFragment.newInstance("day"));
        fragments.add(RoomContributeListFragment.newInstance("week"));
        viewPager.setAdapter(new BillPagerAdapter(getChildFragmentManager(), fragments));

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        RoomTabAdapter tabAdapter = new RoomTabAdapter();
        // Tab taps move the pager, and bind then links the indicator to the pager's page changes.
        tabAdapter.setOnTabClickListener((position) -> viewPager.setCurrentItem(position));
        commonNavigator.setAdapter(tabAdapter);
        indicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(indicator, viewPager);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_room_contribute;
    }
}
