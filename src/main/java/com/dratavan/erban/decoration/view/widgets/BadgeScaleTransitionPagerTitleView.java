package com.dratavan.erban.decoration.view.widgets;

import android.content.Context;

import com.dratavan.erban.ui.widget.pagertitle.ColorScaleTitleView;

/**
 * A tab title whose colour blends from the normal to the selected colour as a swipe brings it in,
 * and which is full size while selected and shrinks to the minimum scale (setMinScale) otherwise.
 */
public class BadgeScaleTransitionPagerTitleView extends ColorScaleTitleView {

    public BadgeScaleTransitionPagerTitleView(Context context) {
        super(context);
    }
}
