/*
 * Gives a ViewPager one fragment per position from a fixed list, with the title at the same index
 * of a titles array.
 */
package com.dratavan.erban.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a ViewPager: one fragment per tab, the tab's title at the same index.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final String[] titles;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance held in the list; FragmentPagerAdapter asks for it only when it has
        // no fragment yet for that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments, not the titles.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be null or fewer than the pages; a position with no title gets null.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
