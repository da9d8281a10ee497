/*
 * Holds references to a title bar, a MagicIndicator and a ViewPager that sit as separate
 * root-level views, so the constructor takes an array of roots and tags all of them. It has no
 * data variables. invalidateAll sets bit 0x1, and executeBindings only clears it, after which
 * hasPendingBindings returns false.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratavan.erban.base.TitleBar;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;

public class IndicatorBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;


    static {
        // With no id map, all three views are found through their binding tags, which the
        // constructor clears after lookup.
        sViewsWithIds = null;
    }

    private long dirtyFlags = -1L;

    @NonNull
    public final MagicIndicator indicator;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final ViewPager viewPager;

    public IndicatorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The base class is anchored on the first root, while mapBindings still searches every
        // root to fill the 3 slots.
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds);
        this.indicator = (MagicIndicator) bindings[1];
        this.indicator.setTag(null);
        this.titleBar = (TitleBar) bindings[0];
        this.titleBar.setTag(null);
        this.viewPager = (ViewPager) bindings[2];
        this.viewPager.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the lock keeps hasPendingBindings consistent with a concurrent
        // invalidateAll.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
