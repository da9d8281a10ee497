/*
 * A FrameLayout that holds one inner title and forwards all four selection callbacks to it with
 * the same arguments, doing nothing while no inner title is set. The inner title is added at child
 * index 0, so any other child added to the frame, such as a badge, is drawn above it.
 */
package com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dratavan.erban.ui.widget.magicindicator.buildins.commonnavigator.base.IPagerTitleView;

/**
 * A frame around another title (room for a badge beside it) that passes the selection on to it.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView innerPagerTitleView;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    /**
     * Replacing removes the previous inner view first, and passing null just clears it. The inner
     * title must itself be a View, since it is cast for both addView and removeView.
     */
    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView != null) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView != null) {
            addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    /**
     * The navigator calls these on the frame, not on the inner title, so this forwarding is the
     * only way the inner title learns of the selection.
     */
    @Override
    public void onEnter(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount);
        }
    }

    @Override
    public void onLeavePosition(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeavePosition(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnterPosition(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnterPosition(index, totalCount, enterPercent, leftToRight);
        }
    }
}
