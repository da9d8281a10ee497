/*
 * Registers one anonymous page-change listener on the pager that hands each of its three
 * callbacks, with the same arguments, to the indicator, which passes them on to its navigator.
 */
package com.dratavan.erban.ui.widget.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Makes a MagicIndicator follow a ViewPager: every page event of the pager reaches the indicator.
 */
public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    /**
     * Uses addOnPageChangeListener, so the pager's other listeners stay; calling bind twice for
     * the same pair adds a second listener, and every event then reaches the indicator twice.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
