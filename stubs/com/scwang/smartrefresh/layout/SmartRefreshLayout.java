// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a layout around its content; pulling the content down refreshes, pulling it up at its end loads more, and the caller finishes each.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * The content is the child given in the layout. While pulled, it follows the finger at half the
 * distance and uncovers a spinner above (refresh) or below (load more) it; released past 60dp it
 * stays open, the listener is called, and it closes when the caller finishes the refresh or
 * load-more.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final ProgressBar header;
    private final ProgressBar footer;
    private final int touchSlop;
    private final int triggerDistance;

    private OnRefreshListener refreshListener;
    private OnRefreshLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private int state = IDLE;

    private float downY;
    /** 1 while pulled down, -1 while pulled up, 0 when not pulled. */
    private int dragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        triggerDistance = (int) (60 * density);
        int padding = (int) (12 * density);
        header = new ProgressBar(context);
        header.setPadding(padding, padding, padding, padding);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, triggerDistance, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footer = new ProgressBar(context);
        footer.setPadding(padding, padding, padding, padding);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, triggerDistance, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayMs) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(LOADING);
            }
        }, delayMs);
        return this;
    }

    /**
     * The success flag is ignored here, so a failed load-more closes just like a finished one; in
     * the library, false shows the load-more as failed.
     */
    @Override
    public RefreshLayout finishLoadmore(boolean success) {
        finish(LOADING);
        return this;
    }

    @Override
    public boolean autoRefresh(int delayMs) {
        if (!enableRefresh || state != IDLE) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (enableRefresh && state == IDLE && refreshListener != null) {
                    start(REFRESHING);
                }
            }
        }, delayMs);
        return true;
    }

    /**
     * The success flag is ignored here, so a failed refresh closes just like a finished one; in
     * the library, false shows the refresh as failed.
     */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        finish(REFRESHING);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        finish(REFRESHING);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        finish(LOADING);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /**
     * Here this only sets the load-more switch back on, so it also undoes
     * setEnableLoadmore(false). In the library it clears only the no-more-data state and leaves
     * that switch as it was.
     */
    @Override
    public RefreshLayout resetNoMoreData() {
        enableLoadmore = true;
        return this;
    }

    /* ------------------------------- pulling ------------------------------- */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragDirection = pullDirection(ev.getY() - downY);
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || state != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragDirection == 0) {
                    dragDirection = pullDirection(dy);
                }
                if (dragDirection != 0) {
                    float offset = dragDirection > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                    View content = content();
                    if (content != null) {
                        content.setTranslationY(offset);
                    }
                    header.setVisibility(dragDirection > 0 ? VISIBLE : GONE);
                    footer.setVisibility(dragDirection < 0 ? VISIBLE : GONE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                View content = content();
                float pulled = content == null ? 0 : Math.abs(content.getTranslationY());
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && direction != 0 && pulled >= triggerDistance) {
                    start(direction > 0 ? REFRESHING : LOADING);
                } else {
                    close();
                }
                return true;
        }
        return false;
    }

    /** 1 for a pull down that may refresh, -1 for a pull up that may load more, else 0. */
    private int pullDirection(float dy) {
        View content = content();
        if (content == null) {
            return 0;
        }
        if (dy > touchSlop && enableRefresh && refreshListener != null && !canScroll(content, -1)) {
            return 1;
        }
        if (dy < -touchSlop && enableLoadmore && loadmoreListener != null && !canScroll(content, 1)) {
            return -1;
        }
        return 0;
    }

    /** Whether the view, or a shown view inside it, can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first child given in the layout (not the spinners). */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private void start(int newState) {
        state = newState;
        boolean refreshing = newState == REFRESHING;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        footer.setVisibility(refreshing ? GONE : VISIBLE);
        View content = content();
        if (content != null) {
            content.animate().translationY(refreshing ? triggerDistance : -triggerDistance).setDuration(200);
        }
        if (refreshing) {
            refreshListener.onRefresh(this);
        } else {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void finish(int endingState) {
        if (state == endingState) {
            state = IDLE;
            close();
        }
    }

    private void close() {
        View content = content();
        if (content != null) {
            content.animate().translationY(0).setDuration(200);
        }
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }
}
