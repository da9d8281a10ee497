/*
 * Wraps an inflated layout whose LinearLayout root holds two TextViews, found once by resource id
 * in the constructor. Nothing is bound through expressions, so setVariable accepts any id and
 * value without effect. executeBindings only clears the dirty flag. Click handling and text go
 * straight onto the public fields.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;

public class ExitConfirmBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_exit, 1);
        sViewsWithIds.put(R.id.tv_continue, 2);
    }


    /**
     * Replaced by 1 in the constructor's invalidateAll and reset to 0 by executeBindings; while it
     * is nonzero, hasPendingBindings reports true.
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
    /**
     * Takes and clears the dirty flags under the same lock that invalidateAll uses, so a
     * concurrent invalidate is either seen here or left for the next pass.
     */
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
    public final TextView tvContinue;
    @NonNull
    public final TextView tvExit;


    public ExitConfirmBinding(@NonNull DataBindingComponent _bindingComponent, @NonNull View _root) {
        super(_bindingComponent, _root, 0);
        // 3 slots cover the root and the two id-mapped text views.
        final Object[] bindings = mapBindings(_bindingComponent, _root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvContinue = (TextView) bindings[2];
        this.tvExit = (TextView) bindings[1];
        setRootTag(_root);
        invalidateAll();
    }

}
