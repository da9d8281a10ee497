/*
 * Supplies the navigator with one title view per entry of TITLES and a single line indicator, so
 * the tab count follows that array. A tapped title only reports its index to the listener;
 * switching the page is left to whoever listens, and with no listener set a tap does nothing.
 */
package com.dratavan.erban.radish.indicator;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.titles.ColorTitleView;

/**
 * The task center's tabs, new-user tasks then daily tasks (task kinds 1 and 2), white titles on
 * the page's coloured top with a white line under the selected one. Tapping a title tells the
 * listener its index.
 */
public class TaskTabNavigatorAdapter extends CommonNavigatorAdapter {
    /**
     * The order gives the tab index: 0 is new-user tasks, 1 is daily tasks.
     */
    private static final int[] TITLES = {R.string.task_tab_new_user, R.string.task_tab_daily};

    private OnTabSelectListener onTabSelectListener;

    public interface OnTabSelectListener {
        void onTabSelect(int index);
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTitleView titleView = new ColorTitleView(context);
        titleView.setNormalColor(ContextCompat.getColor(context, R.color.color_99FFFFFF));
        titleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
        titleView.setTextSize(16);
        titleView.setText(TITLES[index]);
        // Each listener captures its own final index, and the null check lets the listener be set
        // after the views are made, or not at all.
        titleView.setOnClickListener(v -> {
            if (onTabSelectListener != null) {
                onTabSelectListener.onTabSelect(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        // With a 3dp line height and a 1.5dp corner radius, half the height, the line's ends are
        // fully rounded; its width is fixed at 20dp.
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
        indicator.setLineWidth(UIUtil.dip2px(context, 20));
        indicator.setColors(ContextCompat.getColor(context, R.color.white));
        return indicator;
    }
}
