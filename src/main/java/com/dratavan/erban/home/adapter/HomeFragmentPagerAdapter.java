/*
 * Serves a caller-supplied list of fragments to a ViewPager by position, reporting zero pages
 * while the list is null.
 */
package com.dratavan.erban.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Only swaps the reference and does not notify the pager, so a caller that changes the page
     * set must tell the pager separately.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
