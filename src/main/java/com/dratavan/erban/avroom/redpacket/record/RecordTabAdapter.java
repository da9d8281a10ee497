/*
 * Supplies CommonNavigator with two fixed tab titles and a rounded line indicator. Each title view
 * reports its index to the listener given through setListener, and RecordRedpacketFragment uses
 * that listener to switch ViewPager pages. getCount follows the size of the title list, so titles
 * and pages must stay in the same order.
 */
package com.dratavan.erban.avroom.redpacket.record;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratavan.erban.R;
import com.dratavan.erban.decoration.view.widgets.BadgeScaleTransitionPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class RecordTabAdapter extends NavigatorAdapter {

    /**
     * List order is tab order; the index passed to the listener is the position in this list.
     */
    private List<String> titles = new ArrayList<>();
    private OnTabClickListener listener;

    public RecordTabAdapter() {
        titles.add("\u6536\u5230\u7684\u7ea2\u5305");
        titles.add("\u53d1\u51fa\u7684\u7ea2\u5305");

    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int i) {
        // Selected titles are white and others a fixed light color. A minimum scale of 1 keeps
        // unselected titles at full size.
        BadgeScaleTransitionPagerTitleView pagerTitleView = new BadgeScaleTransitionPagerTitleView(context);
        pagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.white));
        pagerTitleView.setNormalColor(Color.parseColor("#FFC7C7"));
        pagerTitleView.setMinScale(1f);
        pagerTitleView.setTextSize(16);
        pagerTitleView.setText(titles.get(i));
        pagerTitleView.setOnClickListener(v -> {
            // Clicks before setListener is called are ignored.
            if (listener != null) {
                listener.onTabClick(i);
            }
        });

        return pagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        // The line is as tall as its corner radius and twelve dp wide, all taken from dimension
        // resources and truncated to int pixels.
        linePagerIndicator.setMode(2);
        linePagerIndicator.setLineHeight((int) context.getResources().getDimension(R.dimen.dp_3));
        linePagerIndicator.setRoundRadius((int) context.getResources().getDimension(R.dimen.dp_3));
        linePagerIndicator.setLineWidth((int) context.getResources().getDimension(R.dimen.dp_12));
        linePagerIndicator.setColors(Color.parseColor("#Ffffff"));
        // Wrap-content width with match-parent height lets the navigator place the line within the
        // tab strip.
        linePagerIndicator.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return linePagerIndicator;
    }

    public void setListener(OnTabClickListener listener) {
        // The listener is stored only, so it can be set before or after the navigator builds its
        // title views.
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int pos);
    }
}
