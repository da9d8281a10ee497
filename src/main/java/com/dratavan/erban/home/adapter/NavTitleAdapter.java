/*
 * Supplies tab titles for the common navigator from a list of strings, building one scaling title
 * view per position and no indicator line. A click on a title is forwarded, with its index, to the
 * listener set through setOnItemClickListener; until one is set, clicks are ignored.
 */
package com.dratavan.erban.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.pagertitle.ColorScaleTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;

import java.util.List;

public class NavTitleAdapter extends NavigatorAdapter {
    private List<String> titles;

    private Context context;

    public NavTitleAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ColorScaleTitleView titleView = new ColorScaleTitleView(context, true, 2f);
        // Normal and selected colors are both color_333333, so the selected tab stands out only by
        // its scale, and unselected titles shrink down to 0.8.
        titleView.setNormalColor(ContextCompat.getColor(this.context, R.color.color_333333));
        titleView.setSelectedColor(ContextCompat.getColor(this.context, R.color.color_333333));
        titleView.setMinScale(0.8f);
        titleView.setTextSize(20);
        titleView.setText(titles.get(position));
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // No indicator is drawn under the titles.
        return null;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }

    /**
     * Null until set; the click lambda checks it on each click, so setting it after the views
     * exist still takes effect.
     */
    private OnItemClickListener2 listener;

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

}
