package com.dratavan.erban.ui.widget.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dratavan.erban.ui.widget.rollviewpager.hintview.BannerHintView;
import com.dratavan.xchat_android_library.utils.DensityUtils;

import java.lang.reflect.Field;

/**
 * Banner pager: a ViewPager that turns to the next page every play delay and wraps from the last
 * page back to the first, with an optional hint view at the bottom that shows the current page.
 * The delay counts again from each page change, so a page the user swipes to also stays its full
 * delay. It plays only while attached to a window and only with more than one page.
 */
public class RollPagerView extends RelativeLayout {

    private final ViewPager viewPager;
    private BannerHintView hintView;
    private PagerAdapter adapter;
    private int playDelay = 3000;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            play();
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshHint();
            play();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(ViewCompat.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
                play();
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        refreshHint();
        play();
    }

    /**
     * Replaces the hint view; it sits centred at the bottom of the pager.
     */
    public void setHintView(BannerHintView hintView) {
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        if (hintView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            params.bottomMargin = DensityUtils.dip2px(getContext(), 6);
            addView(hintView, params);
            refreshHint();
        }
    }

    /**
     * @param delay milliseconds each page stays before the next one
     */
    public void setPlayDelay(int delay) {
        playDelay = delay;
        play();
    }

    /**
     * @param duration milliseconds of the slide from one page to another
     */
    public void setAnimationDurtion(final int duration) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its own slide duration.
            e.printStackTrace();
        }
    }

    private void refreshHint() {
        if (hintView != null) {
            hintView.initView(adapter == null ? 0 : adapter.getCount(), viewPager.getCurrentItem());
        }
    }

    private void play() {
        removeCallbacks(nextPage);
        if (adapter != null && adapter.getCount() > 1 && ViewCompat.isAttachedToWindow(this)) {
            postDelayed(nextPage, playDelay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
