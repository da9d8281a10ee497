/*
 * Gives direct access to the views of an inflated layout: a LinearLayout root and three TextViews,
 * each found once by resource id in the constructor. No variables or expressions are bound here.
 * setVariable accepts and ignores any value, and executeBindings only clears the dirty flag that
 * invalidateAll set. Callers set text and listeners on the public fields themselves.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;

public class CpExplainBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_normal, 1);
        sViewsWithIds.put(R.id.tv_cp, 2);
        sViewsWithIds.put(R.id.tv_explain, 3);
    }


    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 1, which stays
     * until executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final TextView tvCp;
    @NonNull
    public final TextView tvExplain;
    @NonNull
    public final TextView tvNormal;


    public CpExplainBinding(@NonNull DataBindingComponent _bindingComponent, @NonNull View _root) {
        super(_bindingComponent, _root, 0);
        // Asks for 4 slots: the root plus the three id-mapped views; any smaller count would leave
        // no slot for tv_explain.
        final Object[] bindings = mapBindings(_bindingComponent, _root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCp = (TextView) bindings[2];
        this.tvExplain = (TextView) bindings[3];
        this.tvNormal = (TextView) bindings[1];
        // Links this binding to the root view so it can later be fetched from that view;
        // invalidateAll then marks it pending until the first binding pass.
        setRootTag(_root);
        invalidateAll();
    }

}
