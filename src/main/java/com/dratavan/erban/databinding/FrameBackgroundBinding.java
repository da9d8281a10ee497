/*
 * Binds a layout made of a FrameLayout holding one TextView, and gives the TextView a background
 * built from a color resource. No data variable is involved. The constructor maps both views, then
 * invalidateAll sets the single dirty bit and asks for a rebind. executeBindings later clears that
 * bit and applies the background, so the styling happens on the first pass and again after any
 * later invalidateAll.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.bindadapter.ViewAdapter;

public class FrameBackgroundBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray SPARSE_VIEW_IDS = null;

    @NonNull
    public final FrameLayout root;
    @NonNull
    public final TextView text;
    /**
     * Starts with every bit set, so pending bindings are reported even before the constructor's
     * invalidateAll replaces the value with bit 0x1.
     */
    private long mDirtyFlags = -1;

    public FrameBackgroundBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, INCLUDES, SPARSE_VIEW_IDS);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.text = (TextView) bindings[1];
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {

            // The flags are copied and cleared under the lock, so a flag set by another thread
            // after this point triggers its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x1L) != 0) {


            // Bit 0x1 is the only bit in use, so this runs on the first pass and after each
            // invalidateAll, always with the same constant arguments.
            ViewAdapter.setViewBackground(this.text, getColorFromResource(text, R.color.color_d6d6d6),
                    12, 0, 0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
