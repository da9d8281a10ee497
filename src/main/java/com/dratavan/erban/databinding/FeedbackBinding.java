/*
 * Holds the views of a layout with a RelativeLayout root, a title TextView, an EditText and a
 * commit TextView, each found by resource id at construction. It binds no data. setVariable
 * ignores its input and returns true, and executeBindings does nothing beyond clearing the pending
 * flag. Reading the entered text or reacting to the commit view is left to whoever holds the
 * public fields.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavan.erban.R;

public class FeedbackBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.et_content, 2);
        sViewsWithIds.put(R.id.tv_commit, 3);
    }


    /**
     * invalidateAll sets this to 1, and a binding pass resets it to 0.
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
     * Only resets the flags under the lock; no view is changed, because the layout has no bound
     * expressions.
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
    public final EditText etContent;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final TextView tvCommit;
    @NonNull
    public final TextView tvTitle;


    public FeedbackBinding(@NonNull DataBindingComponent _bindingComponent, @NonNull View _root) {
        super(_bindingComponent, _root, 0);
        // 4 slots: index 0 for the RelativeLayout root and 1 to 3 for the views listed in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(_bindingComponent, _root, 4, sIncludes, sViewsWithIds);
        this.etContent = (EditText) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag after lookup.
        this.rootLayout.setTag(null);
        this.tvCommit = (TextView) bindings[3];
        this.tvTitle = (TextView) bindings[1];
        setRootTag(_root);
        invalidateAll();
    }

}
