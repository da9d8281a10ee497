/*
 * Holds view references for a gift pager layout: a ViewPager, a PageIndicatorView and the
 * FrameLayout root. No variables or observables are bound. setVariable accepts no data, and
 * executeBindings only clears the dirty flags, so callers drive these views directly through the
 * public fields.
 */
package com.dratavan.erban.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dratavan.erban.R;

public class GiftPagerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Both children are found by id, in slots 1 and 2 of the three-slot array that mapBindings
        // fills.
        sViewsWithIds.put(R.id.gridView, 1);
        sViewsWithIds.put(R.id.indicator, 2);
    }
    // views
    @NonNull
    public final android.support.v4.view.ViewPager viewPager;
    @NonNull
    public final com.dratavan.erban.ui.gift.dialog.PageIndicatorView pageIndicator;
    @NonNull
    public final android.widget.FrameLayout mboundView0;
    // The root under the name the game-select dialog uses.
    @NonNull
    public final android.widget.FrameLayout gridContainer;


    public GiftPagerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observables are tracked, which matches the empty onFieldChange switch.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.viewPager = (android.support.v4.view.ViewPager) bindings[1];
        this.pageIndicator = (com.dratavan.erban.ui.gift.dialog.PageIndicatorView) bindings[2];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // gridContainer and mboundView0 are the same root FrameLayout.
        this.gridContainer = mboundView0;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only marks the flags dirty. The resulting pass just clears them, since no view
                // has a bound value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No id is checked here; the method returns true for any input and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Only the flags are consumed, so hasPendingBindings reports false after each pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
