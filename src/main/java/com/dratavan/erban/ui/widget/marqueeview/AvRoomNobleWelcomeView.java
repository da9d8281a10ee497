/*
 * Shows queued welcome lines one at a time as a text strip that slides across the view.
 * showNobleWelcome formats a line and queues it; runNext takes the head of the queue and animates
 * it, and each animation's end calls runNext again, so lines run in the order they arrived until
 * the queue is empty. A non-null animator marks a run in progress, which is how a new welcome
 * knows to wait.
 */
package com.dratavan.erban.ui.widget.marqueeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleUtil;

import java.util.LinkedList;

/**
 * The room's welcome of a noble who enters: "welcome name nick" runs across the view from its
 * right edge out past its left, once; welcomes that come meanwhile run after it, in turn. The view
 * is hidden while it has nothing to run.
 */
public class AvRoomNobleWelcomeView extends FrameLayout {
    /**
     * Each line takes this fixed time whatever its length, so a longer text covers more distance
     * and moves faster.
     */
    private static final long RUN_MILLIS = 6000;

    private final TextView textView;
    private final LinkedList<CharSequence> waiting = new LinkedList<>();
    private ObjectAnimator animator;

    public AvRoomNobleWelcomeView(Context context) {
        this(context, null);
    }

    public AvRoomNobleWelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine();
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.color.black_transparent_50);
        int padding = DensityUtil.dip2px(context, 10);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setVisibility(GONE);
    }

    public void showNobleWelcome(NobleInfo nobleInfo, String nick) {
        // The noble's own name is used when it is not empty, otherwise the name for its level;
        // with no noble info at all, the name slot is left empty.
        String name = nobleInfo == null ? null
                : TextUtils.isEmpty(nobleInfo.getName()) ? NobleUtil.getNobleName(nobleInfo.getLevel()) : nobleInfo.getName();
        waiting.add(getResources().getString(R.string.noble_welcome, name == null ? "" : name, nick == null ? "" : nick));
        if (animator == null) {
            runNext();
        }
    }

    private void runNext() {
        CharSequence text = waiting.poll();
        if (text == null) {
            animator = null;
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        textView.setText(text);
        // Measured here, as the view may not be laid out yet.
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Before the first layout getWidth is 0, so the screen width is used as the starting
        // offset instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The text starts just past the right edge and ends once its right end has cleared the
        // left edge; for example, a 1080-pixel view and 300-pixel text travel from 1080 to -300.
        animator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, width, -textView.getMeasuredWidth());
        animator.setDuration(RUN_MILLIS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runNext();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before cancelling because cancel also triggers onAnimationEnd,
        // which would otherwise start the next line on a detached view.
        waiting.clear();
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
