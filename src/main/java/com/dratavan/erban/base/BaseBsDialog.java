package com.dratavan.erban.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.design.widget.BottomSheetDialog;

import butterknife.ButterKnife;

/**
 * A bottom sheet dialog built from {@link #getDialogLayout()} when it is first shown; its
 * ButterKnife views are bound before {@link #init()} runs.
 */
public abstract class BaseBsDialog extends BottomSheetDialog {

    public BaseBsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getDialogLayout());
        ButterKnife.bind(this);
        init();
    }

    @LayoutRes
    protected abstract int getDialogLayout();

    protected abstract void init();
}
