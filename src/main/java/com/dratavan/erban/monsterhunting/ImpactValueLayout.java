package com.dratavan.erban.monsterhunting;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The area of the monster hunting panel over the monster that holds the impact (damage) values of
 * the magic thrown at it. Its users call only what RelativeLayout has.
 */
public class ImpactValueLayout extends RelativeLayout {

    public ImpactValueLayout(Context context) {
        super(context);
    }

    public ImpactValueLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImpactValueLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
