/*
 * Builds the titles and underline of a tab strip from a list of TabInfo for the navigator to lay
 * out: getCount sizes the strip, getTitleView makes one scaling, colour-blending title per tab and
 * wraps the tab with id 2 in a badge holder, and getIndicator draws the line in the selected
 * colour. The colours are read each time a title or indicator is built, so the setters only affect
 * views built after they run.
 */
package com.dratavan.erban.decoration.view.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.buildins.UIUtil;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.dratavan.xchat_android_core.home.bean.TabInfo;

import java.util.List;

/**
 * 装扮商城、我的装扮和选择好友页的标签：每个 TabInfo 一个标题，点击告诉监听者下标；
 * 座驾标签（id 2）旁带一个默认隐藏的红点 R.id.car_badge_garage。
 */
public class DecorationTabAdapter extends CommonNavigatorAdapter {
    private final Context context;
    private final List<TabInfo> tabs;
    private final int startIndex;
    private int normalColor;
    private int selectedColor;
    private OnTabSelectListener onTabSelectListener;

    public interface OnTabSelectListener {
        void onItemSelect(int position);
    }

    /**
     * startIndex：第一个标签对应的页下标（标题 index 加上它告诉监听者）
     */
    public DecorationTabAdapter(Context context, List<TabInfo> tabs, int startIndex) {
        this.context = context;
        this.tabs = tabs;
        this.startIndex = startIndex;
        // Defaults are grey 999999 for unselected titles and the darker 333333 for the selected
        // title and the underline; setNormalColor and setSelectedColor replace them.
        this.normalColor = ContextCompat.getColor(context, R.color.color_999999);
        this.selectedColor = ContextCompat.getColor(context, R.color.color_333333);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    @Override
    public int getCount() {
        // A null tab list gives an empty strip instead of failing.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        BadgeScaleTransitionPagerTitleView titleView = new BadgeScaleTransitionPagerTitleView(context);
        titleView.setNormalColor(normalColor);
        titleView.setSelectedColor(selectedColor);
        // 0.9 is the scale that unselected titles shrink to; the selected title is at full size.
        titleView.setMinScale(0.9f);
        titleView.setTextSize(16);
        titleView.setText(tabs.get(index).getName());
        titleView.setOnClickListener(v -> {
            if (onTabSelectListener != null) {
                // The listener gets the page index, not the title index: with startIndex 1,
                // tapping the first title reports 1.
                onTabSelectListener.onItemSelect(startIndex + index);
            }
        });
        if (tabs.get(index).getId() != 2) {
            return titleView;
        }
        // Only the car tab gets the wrapper, and the already configured title becomes its inner
        // view, so its text, colours, scaling and click work as on the other tabs.
        BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
        badgeTitleView.setInnerPagerTitleView(titleView);
        View badge = new View(context);
        // The red dot is 6dp square, pinned top-end with an 8dp top margin, and starts GONE; this
        // id is how it can be found in the view tree to be shown.
        badge.setId(R.id.car_badge_garage);
        badge.setBackgroundResource(R.drawable.shape_red_point);
        badge.setVisibility(View.GONE);
        int size = UIUtil.dip2px(context, 6);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        params.topMargin = UIUtil.dip2px(context, 8);
        badgeTitleView.addView(badge, params);
        return badgeTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
        indicator.setLineWidth(UIUtil.dip2px(context, 20));
        indicator.setColors(selectedColor);
        return indicator;
    }
}
