package com.dratavan.erban.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The main (vertical) list of the gift achievement page. Its users call only what RecyclerView has.
 */
public class ReCycleViewMain extends RecyclerView {

    public ReCycleViewMain(Context context) {
        super(context);
    }

    public ReCycleViewMain(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReCycleViewMain(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
