/*
 * Sets up a two-page ViewPager of record lists with a MagicIndicator tab strip above it. The first
 * page is created with true and the second with false. RecordTabAdapter's tab clicks move the
 * pager, and MagicIndicatorHelper.bind keeps the indicator following swipes. initiate uses the
 * views found in onFindViews.
 */
package com.dratavan.erban.avroom.redpacket.record;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

public class RecordRedpacketFragment extends BaseFragment  {

    private ViewPager viewPager;
    private MagicIndicator indicator;


    @Override
    public void onFindViews() {
        // initiate reads both fields, so they have to be found before it runs.
        viewPager = mView.findViewById(R.id.viewpager);
        indicator = mView.findViewById(R.id.view_indicator);
    }

    @Override
    public void initiate() {

        // Page order must match RecordTabAdapter's title order, because a tab click passes its
        // index straight to setCurrentItem.
        List<Fragment> fragmentList = new ArrayList<>(2);
        fragmentList.add(RecordRedpacketListFragment.newInstance(true));
        fragmentList.add(RecordRedpacketListFragment.newInstance(false));

        viewPager.setAdapter(new BillPagerAdapter(getChildFragmentManager(), fragmentList));
        CommonNavigator navigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the two titles across the navigator width instead of letting them
        // scroll.
        navigator.setAdjustMode(true);

        RecordTabAdapter adapter = new RecordTabAdapter();
        adapter.setListener(pos -> {
            viewPager.setCurrentItem(pos);
        });
        navigator.setAdapter(adapter);
        indicator.setNavigator(navigator);
        MagicIndicatorHelper.bind(indicator, viewPager);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_record_redpacket;
    }
}
