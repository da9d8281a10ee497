package com.dratavan.erban.ui.widget.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratavan.xchat_android_library.utils.DensityUtils;

/**
 * A row of dots, one per page, the current page's dot drawn with the focus drawable and the others
 * with the normal one. By default the dots are circles in the two given colours; users override
 * makeFocusDrawable / makeNormalDrawable (or their other names getFocusDrawable /
 * getNormalDrawable) for other shapes. A null drawable leaves its dots blank.
 */
public class BannerHintView extends LinearLayout {

    private final int focusColor;
    private final int normalColor;
    private Drawable focusDrawable;
    private Drawable normalDrawable;

    public BannerHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public Drawable makeFocusDrawable() {
        return dot(focusColor);
    }

    public Drawable makeNormalDrawable() {
        return dot(normalColor);
    }

    public Drawable getFocusDrawable() {
        return makeFocusDrawable();
    }

    public Drawable getNormalDrawable() {
        return makeNormalDrawable();
    }

    /**
     * Lays out one dot per page and marks the current one.
     */
    public void initView(int count, int current) {
        removeAllViews();
        focusDrawable = getFocusDrawable();
        normalDrawable = getNormalDrawable();
        int margin = DensityUtils.dip2px(getContext(), 3);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        setCurrent(current);
    }

    public void setCurrent(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i == position ? focusDrawable : normalDrawable);
        }
    }

    private Drawable dot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        int size = DensityUtils.dip2px(getContext(), 6);
        drawable.setSize(size, size);
        return drawable;
    }
}
