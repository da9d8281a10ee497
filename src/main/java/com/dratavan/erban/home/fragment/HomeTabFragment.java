package com.dratavan.erban.home.fragment;

import android.os.Bundle;

/**
 * A tab page of the home screen: the dynamics (tab type 1001) or the new users (1003), rotated
 * while the tab is shown.
 */
public class HomeTabFragment extends TabFragment {

    public static HomeTabFragment newInstance(int tabType) {
        Bundle bundle = new Bundle();
        bundle.putInt("home_tab_type", tabType);
        HomeTabFragment fragment = new HomeTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
