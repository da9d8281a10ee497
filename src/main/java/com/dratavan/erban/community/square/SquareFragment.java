/*
 * Hosts two SquareDynamicFragment pages in a ViewPager, with a MagicIndicator tab strip above it.
 * onFindViews has to run before initiate, because initiate uses both views. The tab strip and the
 * pager are kept in step both ways: a tap on a title moves the pager, and a swipe moves the
 * indicator.
 */
package com.dratavan.erban.community.square;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dratavan.erban.R;
import com.dratavan.erban.base.BaseFragment;
import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;
import com.dratavan.erban.home.adapter.NavTitleAdapter;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;
import com.dratavan.erban.ui.widget.magicindicator.ViewPagerHelper;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态广场: the recommended feed (squareType 0) and the feed of the followed users (squareType 1)
 * as two tabs.
 */
public class SquareFragment extends BaseFragment {
    private MagicIndicator indicator;
    private ViewPager viewPager;

    public static SquareFragment newInstance() {
        return new SquareFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    public void onFindViews() {
        indicator = mView.findViewById(R.id.indicator_square);
        viewPager = mView.findViewById(R.id.vp_square);
    }

    @Override
    public void initiate() {
        // titles and fragments are parallel lists: title i labels page i, so they must be added in
        // pairs, and the order of adding sets the tab order.
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add(getString(R.string.dy_square_recommend));
        fragments.add(SquareDynamicFragment.newInstance(0));
        titles.add(getString(R.string.dy_square_follow));
        fragments.add(SquareDynamicFragment.newInstance(1));

        CommonNavigator navigator = new CommonNavigator(getContext());
        NavTitleAdapter titleAdapter = new NavTitleAdapter(getContext(), titles);
        // Tapping a title switches the page; swipes are reported back to the indicator by the bind
        // at the end.
        titleAdapter.setOnItemClickListener(position -> viewPager.setCurrentItem(position));
        navigator.setAdapter(titleAdapter);
        indicator.setNavigator(navigator);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new HomeFragmentPagerAdapter(getChildFragmentManager(), fragments));
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
