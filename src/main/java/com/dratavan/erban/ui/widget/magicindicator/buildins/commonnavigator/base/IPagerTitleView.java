package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base;

/**
 * A title of a CommonNavigator (implemented by a View). The navigator tells it when it becomes
 * the selected title (onEnter) or stops being it (onLeave), and how far a page swipe has moved
 * towards it or away from it.
 */
public interface IPagerTitleView {

    /**
     * This title is now the selected one.
     */
    void onEnter(int index, int totalCount);

    /**
     * This title is no longer (or not) the selected one.
     */
    void onLeave(int index, int totalCount);

    /**
     * A swipe is moving the selection away from this title; leavePercent runs from 0 (still
     * selected) to 1 (fully left). leftToRight is true while the selection moves to a higher index.
     */
    void onLeavePosition(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * A swipe is moving the selection onto this title; enterPercent runs from 0 to 1 (selected).
     */
    void onEnterPosition(int index, int totalCount, float enterPercent, boolean leftToRight);
}
