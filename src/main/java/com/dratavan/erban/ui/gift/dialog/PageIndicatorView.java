package com.dratavan.erban.ui.gift.dialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratavan.erban.R;

/**
 * A row of page dots under a ViewPager: initIndicator lays out one dot per page, and
 * setSelectedPage or setDifSelectedPage marks the current one. Dots are drawn with the selected
 * and unselected drawables, which callers may replace before initIndicator.
 */
public class PageIndicatorView extends LinearLayout {
    private int selectRes = R.drawable.shape_page_indicator_selected;
    private int noSelectRes = R.drawable.shape_page_indicator_normal;
    /** Width of the selected dot in setDifSelectedPage, in px. */
    private int dotSize;
    /** Height of every dot, and width of the unselected ones, in px. */
    private int height;
    private int dotMargin;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        height = (int) (6 * density + 0.5f);
        dotSize = height;
        dotMargin = (int) (3 * density + 0.5f);
    }

    public void setSelectRes(int selectRes) {
        this.selectRes = selectRes;
    }

    public void setNoSelectRes(int noSelectRes) {
        this.noSelectRes = noSelectRes;
    }

    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Replaces the dots with count unselected ones; no dot is selected until a select call.
     */
    public void initIndicator(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(noSelectRes);
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams params = new LayoutParams(height, height);
            params.leftMargin = dotMargin;
            params.rightMargin = dotMargin;
            addView(dot, params);
        }
    }

    /**
     * All dots keep the same size; only the drawable of the page-th dot changes. A page outside
     * the dots leaves all of them unselected.
     */
    public void setSelectedPage(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == page ? selectRes : noSelectRes);
        }
    }

    /**
     * Like setSelectedPage, but the selected dot is also stretched to dotSize wide while the
     * others stay height wide.
     */
    public void setDifSelectedPage(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView dot = (ImageView) getChildAt(i);
            boolean selected = i == page;
            dot.setImageResource(selected ? selectRes : noSelectRes);
            LayoutParams params = (LayoutParams) dot.getLayoutParams();
            params.width = selected ? dotSize : height;
            params.height = height;
            dot.setLayoutParams(params);
        }
    }
}
