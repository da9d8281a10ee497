package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark a CommonNavigator draws at its selected title (implemented by a View laid over the
 * titles). It gets the pager's page events and, after each layout, where the titles are.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * The bounds of every title, in page order, in this indicator's own coordinates.
     */
    void onTitleBounds(List<Rect> titleBounds);
}
