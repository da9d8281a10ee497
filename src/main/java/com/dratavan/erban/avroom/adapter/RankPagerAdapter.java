package com.dratavan.erban.avroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dratavan.erban.home.adapter.HomeFragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the room's rank dialogs, one given fragment per page. Pages the child fragment
 * manager restored are found again by their pager tag, so the dialogs may hand the restored
 * fragments back in.
 */
public class RankPagerAdapter extends HomeFragmentPagerAdapter {

    public RankPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
