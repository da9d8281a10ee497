package com.dratavan.erban.avroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a tabbed ViewPager, one given fragment per page in the list's order; getItem(i)
 * hands back the page's own fragment (the bill screens ask it to scroll to the top).
 */
public class BillPagerAdapter extends HomeFragmentPagerAdapter {

    public BillPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
