package com.dratavan.erban.avroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the room's rank dialogs, one given fragment per page. Pages the child fragment
 * manager restored are found again by their pager tag, so the dialogs may hand the restored
 * fragments back in.
 */
public class RankPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public RankPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
