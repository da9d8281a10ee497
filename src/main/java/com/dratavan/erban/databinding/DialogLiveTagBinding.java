/*
 * Holds the views of the live-tag dialog and binds one click listener to its delete and use
 * buttons. setClickListener sets bit 0x1 and asks for a rebind; executeBindings takes and clears
 * the bits and sets the listener on both buttons when 0x1 or the full-rebind bit 0x2 is set.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;

/**
 * Views of the live-tag dialog: the list of tags and the delete and use buttons, which get the
 * click listener (variable 4).
 */
public class DialogLiveTagBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The list has no binding expression, so it is found by id and takes slot 3 of the
        // bindings array.
        sViewsWithIds.put(R.id.recycler_view, 3);
    }

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvUsed;
    @Nullable
    private View.OnClickListener clickListener;
    /**
     * Bit 0x1 marks the listener and 0x2 a full rebind, which the constructor sets through
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public DialogLiveTagBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 for the root, 1 and 2 for the two buttons that carry the listener
        // expression, and 3 for the list.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.recyclerView = (RecyclerView) bindings[3];
        this.tvDelete = (TextView) bindings[1];
        this.tvDelete.setTag(null);
        this.tvUsed = (TextView) bindings[2];
        this.tvUsed.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 4 is accepted; any other id is left unset and reported with false.
        boolean variableSet = true;
        if (4 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        // A null listener is passed on as it is, which clears the click handler on both buttons.
        if ((dirtyFlags & 0x3L) != 0) {
            this.tvDelete.setOnClickListener(clickListener);
            this.tvUsed.setOnClickListener(clickListener);
        }
    }
}
