/*
 * Forwards to ViewPagerHelper.bind, so binding through either class attaches the same kind of
 * listener to the pager.
 */
package com.dratavan.erban.ui.widget.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * The name most screens use for ViewPagerHelper.bind.
 */
public final class MagicIndicatorHelper {

    private MagicIndicatorHelper() {
    }

    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
