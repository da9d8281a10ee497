package com.dratavan.erban.ui.widget.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Vertical marquee: shows one item of its adapter at a time and, once started, every few seconds
 * rolls the next item up from below, wrapping from the last item to the first. It holds two view
 * holders and binds the coming item into the one that is off screen. The count is read on each
 * turn, so items added to the adapter's list later are shown too.
 */
public class BetterMarqueeView extends FrameLayout {

    private static final long INTERVAL = 3000;
    private static final long ROLL_DURATION = 500;

    private Adapter adapter;
    private ViewHolder shown;
    private ViewHolder spare;
    /** The item shown, -1 when none is. */
    private int position = -1;
    private boolean started;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
            schedule();
        }
    };

    public BetterMarqueeView(Context context) {
        super(context);
    }

    public BetterMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(Adapter adapter) {
        removeCallbacks(next);
        removeAllViews();
        this.adapter = adapter;
        position = -1;
        shown = adapter.onCreateViewHolder(this);
        spare = adapter.onCreateViewHolder(this);
        addView(shown.itemView);
        addView(spare.itemView);
        spare.itemView.setVisibility(INVISIBLE);
        showNext();
        schedule();
    }

    public void startScroll() {
        started = true;
        schedule();
    }

    public void startMarquee() {
        startScroll();
    }

    private void schedule() {
        removeCallbacks(next);
        if (started && adapter != null) {
            postDelayed(next, INTERVAL);
        }
    }

    private void showNext() {
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        if (position < 0) {
            adapter.bindViewHolder(shown, 0);
            position = 0;
            return;
        }
        int nextPosition = (position + 1) % count;
        if (nextPosition == position) {
            return;
        }
        adapter.bindViewHolder(spare, nextPosition);
        position = nextPosition;
        int height = getHeight();
        final View out = shown.itemView;
        View in = spare.itemView;
        out.animate().cancel();
        in.animate().cancel();
        out.animate().translationY(-height).setDuration(ROLL_DURATION)
                .withEndAction(() -> out.setVisibility(INVISIBLE));
        in.setTranslationY(height);
        in.setVisibility(VISIBLE);
        in.animate().translationY(0).setDuration(ROLL_DURATION);
        ViewHolder turned = shown;
        shown = spare;
        spare = turned;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    /**
     * Makes and binds the marquee's item views. Its users name the three jobs in two ways each:
     * onCreateViewHolder / createViewHolder, bindViewHolder / bindNotice, getCount / getItemCount;
     * the first name of each pair falls back to the second.
     */
    public abstract static class Adapter {

        public abstract ViewHolder createViewHolder(ViewGroup parent);

        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            return createViewHolder(parent);
        }

        public void bindViewHolder(ViewHolder holder, int position) {
            bindNotice(holder, position);
        }

        public void bindNotice(ViewHolder holder, int position) {
        }

        public int getCount() {
            return getItemCount();
        }

        public int getItemCount() {
            return 0;
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
