/*
 * Supplies the navigator with one title view per TabInfo and one line indicator. Titles and
 * indicator are built on demand from the list held by reference, so their count and names follow
 * the list's contents when the navigator asks. Taps reach whichever listener is set at tap time.
 */
package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dratavan.erban.ui.widget.pagertitle.ColorScaleTitleView;
import com.dratavan.xchat_android_core.home.bean.TabInfo;

import java.util.List;

/**
 * Tab strip of TabInfo names (ColorScaleTitleViews, which callers retitle in place) with a short
 * rounded line under the selected one, lifted by bottomMargin pixels. Tapping a title tells the
 * listener its index.
 */
public class TabTitleAdapter extends NavigatorAdapter {
    private final Context context;
    /**
     * Kept by reference, not copied; getCount and getTitleView read the list's contents at call
     * time.
     */
    private final List<TabInfo> tabs;
    /**
     * In pixels; applied as the indicator's bottom margin to lift the line above the strip's
     * bottom edge.
     */
    private final int bottomMargin;
    private TabSelectListener listener;

    public interface TabSelectListener {
        void onItemSelected(int position);
    }

    public TabTitleAdapter(Context context, List<TabInfo> tabs, int bottomMargin) {
        this.context = context;
        this.tabs = tabs;
        this.bottomMargin = bottomMargin;
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tabs, so getTitleView is never asked for a position in it.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ColorScaleTitleView titleView = new ColorScaleTitleView(context);
        // The colours come from the adapter's own context, while the view itself is built with the
        // context the navigator passes in.
        titleView.setNormalColor(ContextCompat.getColor(this.context, R.color.color_999999));
        titleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.color_333333));
        titleView.setMinScale(0.85f);
        titleView.setTextSize(16);
        titleView.setText(tabs.get(position).getName());
        // The listener is read on each tap, so one set after the titles are built still hears
        // taps; the position is fixed when the title is built.
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(position);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        // The line is 3 high and 15 wide, with a corner radius of 1.5 (half the height), each
        // converted to pixels by UIUtil.dip2px against the adapter's context.
        indicator.setLineHeight(UIUtil.dip2px(this.context, 3));
        indicator.setRoundRadius(UIUtil.dip2px(this.context, 1.5));
        indicator.setLineWidth(UIUtil.dip2px(this.context, 15));
        indicator.setColors(context.getResources().getColor(R.color.appColor));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The layout params match the parent on both sides, so this margin is the only thing
        // moving the indicator up from the bottom.
        params.bottomMargin = bottomMargin;
        indicator.setLayoutParams(params);
        return indicator;
    }
}
