/*
 * Builds the whole bar in code, with no layout file: a vertical stack of a fixed-height
 * FrameLayout and a one-pixel divider, where the left button, the centred title and a row of
 * actions overlap inside the frame, placed by gravity. Callers set it up after construction
 * through the setters. addAction appends views to that row, and getActionCount and removeActionAt
 * index the same row, so indexes follow the order the actions were added. Every size goes through
 * dp, which converts with the screen density at the moment of the call.
 */
package com.dratavan.erban.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's title bar: a back button on the left, the title in the middle and the actions on
 * the right, over a divider line. Immersive, it also covers the status bar above it.
 */
public class TitleBar extends LinearLayout {

    /**
     * Sets the bar's height and the left button's width; twice this value is the title's side
     * margin.
     */
    private static final int BAR_HEIGHT_DP = 48;

    /**
     * An entry on the right of the bar: an image when getDrawable() is not 0, else a text.
     */
    public interface Action {
        String getText();

        @DrawableRes
        int getDrawable();

        void performAction(View view);
    }

    /**
     * getDrawable is fixed at 0, so addAction always builds a text view for these.
     */
    public static abstract class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }
    }

    /**
     * The image is chosen only when the drawable is not 0; given 0, addAction builds a text view
     * from the null text instead.
     */
    public static abstract class ImageAction implements Action {
        private final int drawable;

        public ImageAction(@DrawableRes int drawable) {
            this.drawable = drawable;
        }

        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }
    }

    private final FrameLayout bar;
    private final ImageView leftView;
    private final TextView titleView;
    private final LinearLayout actionsView;
    private final View divider;
    /**
     * Read only when a text action is built, so a later change leaves actions already added in
     * their old colour.
     */
    private int actionTextColor = Color.DKGRAY;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here; attrs go only to super, and no custom attributes are read.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        bar = new FrameLayout(context);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(BAR_HEIGHT_DP)));

        leftView = new ImageView(context);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        // Stays hidden until setLeftImageResource receives a non-zero id.
        leftView.setVisibility(GONE);
        bar.addView(leftView, new FrameLayout.LayoutParams(dp(BAR_HEIGHT_DP), ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Reserves 96dp on each side, room for the 48dp left button and the actions, so a long
        // title is ellipsized instead of running under them; at density 2 that is 192 px per side.
        titleParams.leftMargin = titleParams.rightMargin = dp(BAR_HEIGHT_DP * 2);
        bar.addView(titleView, titleParams);

        actionsView = new LinearLayout(context);
        actionsView.setOrientation(HORIZONTAL);
        actionsView.setGravity(Gravity.CENTER_VERTICAL);
        // Anchored at the end and wrapping its content, so the row widens leftward as actions are
        // added.
        bar.addView(actionsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        // The height of 1 is raw pixels, not dp, so the line is one pixel thick on every screen.
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The status bar's height in pixels, 0 when the system names none.
     */
    public static int getStatusBarHeight() {
        // Reads the platform's own dimension through the system resources, which needs no Context,
        // so the method can be static.
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Immersive, the bar draws under a transparent status bar and pads its content below it.
     */
    public void setImmersive(boolean immersive) {
        // Only the top padding changes; passing false sets it to 0, which also drops any top
        // padding set earlier.
        setPadding(getPaddingLeft(), immersive ? getStatusBarHeight() : 0, getPaddingRight(), getPaddingBottom());
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Shows the left button with this image; 0 hides it.
     */
    public void setLeftImageResource(@DrawableRes int resId) {
        leftView.setImageResource(resId);
        // An id of 0 clears the image as well as hiding the view.
        leftView.setVisibility(resId != 0 ? VISIBLE : GONE);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setCommonBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    /**
     * The colour of text actions added from now on.
     */
    public void setActionTextColor(int color) {
        actionTextColor = color;
    }

    /**
     * Adds the action at the right end; a click on it calls performAction with its view.
     */
    public View addAction(final Action action) {
        View view;
        if (action.getDrawable() != 0) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(action.getDrawable());
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(action.getText());
            text.setTextColor(actionTextColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view = text;
        }
        // 12dp of side padding on each action; the height matches the bar.
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        actionsView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public int getActionCount() {
        return actionsView.getChildCount();
    }

    /**
     * The index counts actions in the order addAction added them.
     */
    public void removeActionAt(int index) {
        actionsView.removeViewAt(index);
    }

    /**
     * The cast truncates: at density 1.5, dp(1) gives 1.5, stored as 1.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
