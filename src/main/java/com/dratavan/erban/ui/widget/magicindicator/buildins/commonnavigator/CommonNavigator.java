package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerIndicator;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;
import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.NavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from a NavigatorAdapter with the adapter's indicator drawn under them. Page
 * events (from MagicIndicator) move the indicator, tell the titles which one is selected and
 * scroll the row so the selected title stays in view. In adjust mode the titles share the width
 * equally and the row does not scroll.
 */
public class CommonNavigator extends FrameLayout {

    public interface OnNavigatorSelectedListener {
        void navigatorSelected(int position);
    }

    private NavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private boolean adjustMode;
    private int rightPadding;
    private float scrollPivotX = 0.5f;
    private int selectedIndex;
    private int scrollPosition;
    private float scrollOffset;
    private OnNavigatorSelectedListener mNavigatorSelectedListener;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Titles share the width equally (true) or take their own width in a scrolling row (false).
     * Takes effect at setAdapter.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * Space after the last title. Takes effect at setAdapter.
     */
    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    /**
     * Where the selected title's centre is kept, as a fraction of the visible width (0 left edge,
     * 1 right edge).
     */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void setmNavigatorSelectedListener(OnNavigatorSelectedListener listener) {
        this.mNavigatorSelectedListener = listener;
    }

    /**
     * Builds the titles and the indicator; the first title starts selected.
     */
    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        return titles.get(index);
    }

    private void build() {
        removeAllViews();
        titles.clear();
        selectedIndex = 0;
        scrollPosition = 0;
        scrollOffset = 0;

        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(getContext());
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setPadding(0, 0, rightPadding, 0);
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) title, params);
        }
        showSelection();

        indicator = adapter == null ? null : adapter.getIndicator(getContext());
        if (indicator != null) {
            // Added first so that it is drawn under the titles. It spans the whole row whatever
            // width it asked for; its margins and height are kept.
            View view = (View) indicator;
            ViewGroup.LayoutParams given = view.getLayoutParams();
            LayoutParams params = given instanceof LayoutParams
                    ? new LayoutParams((LayoutParams) given)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.width = LayoutParams.MATCH_PARENT;
            content.addView(view, params);
        }
        content.addView(titleContainer, new LayoutParams(
                adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts every title in its resting state: the selected one entered, the others left.
     */
    private void showSelection() {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                titles.get(i).onEnter(i, count);
            } else {
                titles.get(i).onLeave(i, count);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        if (indicator != null) {
            View view = (View) indicator;
            int dx = titleContainer.getLeft() - view.getLeft();
            int dy = titleContainer.getTop() - view.getTop();
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                View child = titleContainer.getChildAt(i);
                bounds.add(new Rect(child.getLeft() + dx, child.getTop() + dy,
                        child.getRight() + dx, child.getBottom() + dy));
            }
            indicator.onTitleBounds(bounds);
        }
        scrollTitles();
    }

    /**
     * Scrolls the row so that the title under the current page position sits at the pivot.
     */
    private void scrollTitles() {
        int count = titleContainer == null ? 0 : titleContainer.getChildCount();
        if (adjustMode || count == 0) {
            return;
        }
        int from = Math.min(scrollPosition, count - 1);
        int to = Math.min(from + 1, count - 1);
        float start = pivotScrollX(from);
        float target = start + (pivotScrollX(to) - start) * scrollOffset;
        scrollView.scrollTo((int) target, 0);
    }

    private float pivotScrollX(int index) {
        View child = titleContainer.getChildAt(index);
        float centre = titleContainer.getLeft() + (child.getLeft() + child.getRight()) / 2f;
        return centre - scrollView.getWidth() * scrollPivotX;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        boolean leftToRight = position + positionOffset >= scrollPosition + scrollOffset;
        scrollPosition = position;
        scrollOffset = positionOffset;
        int count = titles.size();
        if (position < count) {
            titles.get(position).onLeavePosition(position, count, positionOffset, leftToRight);
        }
        if (position + 1 < count) {
            titles.get(position + 1).onEnterPosition(position + 1, count, positionOffset, leftToRight);
        }
        scrollTitles();
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        int count = titles.size();
        int previous = selectedIndex;
        selectedIndex = position;
        if (previous != position && previous < count) {
            titles.get(previous).onLeave(previous, count);
        }
        if (position < count) {
            titles.get(position).onEnter(position, count);
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (mNavigatorSelectedListener != null) {
            mNavigatorSelectedListener.navigatorSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // A swipe leaves the titles it passed part-way through their change.
            showSelection();
        }
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
