/*
 * Supplies a CommonNavigator with its tabs: the number of tabs is the number of titles, each title
 * is a coloured text view, and one rounded line marks the selected tab. A tab tap reports its
 * index to the listener, and the host moves its pager to that index. The titles passed in are kept
 * as given and read by index in getTitleView.
 */
package com.dratavan.erban.bills.widget;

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
 * The two tabs over a bills pager, with a short line under the selected title. Tapping a title
 * tells the listener its index, the pager's page of the same index. Without titles the tabs are
 * the gold gift bills and the bean gift bills.
 */
public class BillTabNavigatorAdapter extends CommonNavigatorAdapter {
    /**
     * The length of this array is the tab count, and getTitleView indexes into it.
     */
    private final String[] titles;

    /**
     * Optional; while it is null, tapping a tab does nothing.
     */
    private OnTabClickListener onTabClickListener;

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public BillTabNavigatorAdapter() {
        this("D币礼物", "D豆礼物");
    }

    /**
     * Varargs, so any number of titles works; zero titles gives no tabs.
     */
    public BillTabNavigatorAdapter(String... titles) {
        this.titles = titles;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTitleView titleView = new ColorTitleView(context);
        // Unselected titles use the lighter grey and the selected one the darker grey, at text
        // size 15.
        titleView.setNormalColor(ContextCompat.getColor(context, R.color.color_999999));
        titleView.setSelectedColor(ContextCompat.getColor(context, R.color.color_333333));
        titleView.setTextSize(15);
        titleView.setText(titles[index]);
        // The index is captured per view, so each title reports its own position.
        titleView.setOnClickListener(v -> {
            if (onTabClickListener != null) {
                onTabClickListener.onTabClick(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        // A 3dp-high line with a 1.5dp radius, half its height, so its ends are fully rounded; its
        // width is 15dp.
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
        indicator.setLineWidth(UIUtil.dip2px(context, 15));
        indicator.setColors(ContextCompat.getColor(context, R.color.appColor));
        return indicator;
    }
}
