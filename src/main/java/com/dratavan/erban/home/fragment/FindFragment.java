package com.dratavan.erban.home.fragment;

import android.os.Bundle;

/**
 * 发现: the users who joined lately, listed and rotated as on the home's 迎新人 tab.
 */
public class FindFragment extends TabFragment {

    public static FindFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("home_tab_type", 1003);
        FindFragment fragment = new FindFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
