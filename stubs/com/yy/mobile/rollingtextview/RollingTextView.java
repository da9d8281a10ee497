// Stand-in for RollingTextView (com.yy.mobile.rollingtextview): a TextView whose setText(text, animate) shows the new text, drawing the old one rolling out and the new one rolling in.
package com.yy.mobile.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.f;

/**
 * This class extends TextView and lets TextView draw the new text, whereas the library's
 * RollingTextView extends View and draws every character itself.
 */
public class RollingTextView extends TextView {

    private long animationDuration = 750;
    private f charStrategy = f.a(Direction.SCROLL_DOWN);
    private final StringBuilder charOrder = new StringBuilder();
    private ValueAnimator animator;
    private String previous;
    private float progress = 1f;

    public RollingTextView(Context context) {
        super(context);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text. With animate, and when the old and new texts are made only of characters
     * added with addCharOrder (any characters if none were added), the change rolls for the
     * animation duration.
     */
    public void setText(CharSequence text, boolean animate) {
        CharSequence old = getText();
        if (animator != null) {
            animator.cancel();
        }
        setText(text);
        // Unlike the library, which rolls each character through the characters added with
        // addCharOrder, this stub slides the whole old text out and the whole new text in once.
        if (!animate || animationDuration <= 0 || TextUtils.equals(old, text) || !inOrder(old) || !inOrder(text)) {
            previous = null;
            progress = 1f;
            invalidate();
            return;
        }
        previous = old.toString();
        progress = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Adds characters that roll from one to another. */
    public void addCharOrder(CharSequence order) {
        charOrder.append(order);
    }

    public void setCharStrategy(f strategy) {
        charStrategy = strategy;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    private boolean inOrder(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length() && charOrder.length() > 0; i++) {
            if (charOrder.indexOf(String.valueOf(text.charAt(i))) < 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (previous == null || progress >= 1f) {
            super.onDraw(canvas);
            return;
        }
        int height = getHeight();
        int sign = charStrategy.getDirection() == Direction.SCROLL_UP ? -1 : 1;
        canvas.save();
        canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + height);
        canvas.save();
        canvas.translate(0, -sign * height * (1f - progress));
        super.onDraw(canvas);
        canvas.restore();
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        float width = paint.measureText(previous);
        int left = getCompoundPaddingLeft();
        int room = getWidth() - left - getCompoundPaddingRight();
        float x;
        switch (Gravity.getAbsoluteGravity(getGravity(), getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                x = left + (room - width) / 2f;
                break;
            case Gravity.RIGHT:
                x = left + room - width;
                break;
            default:
                x = left;
        }
        canvas.drawText(previous, x, getBaseline() + sign * height * progress, paint);
        canvas.restore();
    }
}
