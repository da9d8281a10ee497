/*
 * Adds nothing to ConstraintLayout: each of its three constructors passes its arguments straight
 * to the matching superclass constructor, so it inflates from XML like its parent.
 */
package com.dratavan.xchat_android_library.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * A ConstraintLayout that rows with a shaped background extend.
 */
public class ShapeConstrainLayout extends ConstraintLayout {

    public ShapeConstrainLayout(Context context) {
        super(context);
    }

    public ShapeConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeConstrainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
