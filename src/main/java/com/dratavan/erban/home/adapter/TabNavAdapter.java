/*
 * Supplies tabs named from TabInfo entries, plus a rounded underline, for the common navigator.
 * Each tab is a ColorScaleTitleView that marks selection by color alone, and a tap reports the tab
 * index to the OnTabSelectListener. The bottomMargin from the constructor lifts the underline
 * within its frame.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.pagertitle.ColorScaleTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dratavan.xchat_android_core.home.bean.TabInfo;

import java.util.List;

public class TabNavAdapter extends NavigatorAdapter {
    private List<TabInfo> tabs;

    private Context context;
    private int bottomMargin;

    public TabNavAdapter(Context context, List<TabInfo> tabs, int bottomMargin) {
        this.context = context;
        this.tabs = tabs;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int position) {
        ColorScaleTitleView titleView = new ColorScaleTitleView(context);
        titleView.setNormalColor(ContextCompat.getColor(this.context, R.color.color_666666));
        // With a minimum scale of 1.0 the title never shrinks, so only the switch from
        // color_666666 to color_000000 marks the selected tab.
        titleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.color_000000));
        titleView.setMinScale(1.0f);
        titleView.setTextSize(16);
        // Reads the name from the TabInfo at this index, so the list must hold a non-null entry
        // for every counted position.
        titleView.setText(tabs.get(position).getName());
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelect(position);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Mode 1 with a 27dp line, 2.5dp high with a 1.25dp radius: a longer and thinner line than
        // the 12dp one in StringTitleAdapter.
        indicator.setMode(1);
        indicator.setLineHeight(UIUtil.dip2px(this.context, 2.5));
        indicator.setRoundRadius(UIUtil.dip2px(this.context, 1.25));
        indicator.setLineWidth(UIUtil.dip2px(this.context, 27));
        indicator.setColors(context.getResources().getColor(R.color.appColor));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The margin is applied in pixels exactly as passed in.
        params.bottomMargin = bottomMargin;
        indicator.setLayoutParams(params);
        return indicator;
    }

    public interface OnTabSelectListener {
        void onItemSelect(int position);
    }

    /**
     * Null until set; taps before then are ignored.
     */
    private OnTabSelectListener listener;

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
