package com.dratavan.erban.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * A ViewPager page listener with empty callbacks, so a screen overrides only the ones it needs
 * (mostly onPageSelected).
 */
public abstract class PageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
