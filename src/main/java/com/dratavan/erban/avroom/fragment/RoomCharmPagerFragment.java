/*
 * Hosts two RoomCharmListFragment pages, for the day and week rankings, in a view pager with a tab
 * indicator, inside the layout set by the ContentLayout annotation.
 */
package com.dratavan.erban.avroom.fragment;

import android.support.v4.app.Fragment;

import com.dratavan.erban.R;
import com.dratavan.erban.avroom.adapter.BillPagerAdapter;
import com.dratavan.erban.avroom.widget.RoomTabAdapter;
import com.dratavan.erban.base.BaseBindingFragment;
import com.dratavan.erban.databinding.FragmentRoomCharmListBinding;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicatorHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.dratavan.xchat_android_library.annotation.ContentLayout;

import java.util.ArrayList;

/**
 * 魅力值页面
 */
@ContentLayout(R.layout.fragment_room_charm_list)
public class RoomCharmPagerFragment extends BaseBindingFragment<FragmentRoomCharmListBinding> {

    public static RoomCharmPagerFragment newInstance() {
        return new RoomCharmPagerFragment();
    }

    @Override
    public void initiate() {
        // Page 0 loads the day ranking and page 1 the week ranking; both are child fragments, so
        // their lifecycle follows this fragment.
        ArrayList<Fragment> fragments = new ArrayList<>(2);
        fragments.add(RoomCharmListFragment.newInstance("day"));
        fragments.add(RoomCharmListFragment.newInstance("week"));
        mBinding.viewPager.setAdapter(new BillPagerAdapter(getChildFragmentManager(), fragments));

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        RoomTabAdapter tabAdapter = new RoomTabAdapter();
        // A tab tap moves the pager, and MagicIndicatorHelper.bind then ties the indicator and the
        // pager together.
        tabAdapter.setOnTabClickListener((position) -> mBinding.viewPager.setCurrentItem(position));
        commonNavigator.setAdapter(tabAdapter);
        mBinding.indicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(mBinding.indicator, mBinding.viewPager);
    }
}
