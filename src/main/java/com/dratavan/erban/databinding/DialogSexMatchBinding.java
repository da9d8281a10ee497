/*
 * Holds the views of the matching dialog (animation, success mark, state text, countdown and
 * cancel button) for the caller to drive directly. No value is bound from the layout: setVariable
 * refuses every id, and a bind pass only clears the flag set by invalidateAll.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Views of the matching dialog: the matching animation, the state text, the countdown, the
 * success mark and the cancel button. It has no variables.
 */
public class DialogSexMatchBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Every view here is found by id, and the number given to each is its slot in the bindings
        // array, matching the casts in the constructor.
        sViewsWithIds.put(R.id.svga_matching, 1);
        sViewsWithIds.put(R.id.success_view, 2);
        sViewsWithIds.put(R.id.tv_status, 3);
        sViewsWithIds.put(R.id.tv_countdown, 4);
        sViewsWithIds.put(R.id.btn_cancel, 5);
    }

    @NonNull
    public final SVGAImageView svgaMatching;
    @NonNull
    public final ImageView successView;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final TextView tvCountdown;
    @NonNull
    public final TextView btnCancel;
    private long mDirtyFlags = -1L;

    public DialogSexMatchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: 0 for the root and 1 to 5 for the views listed in sViewsWithIds. None of them
        // carries an expression, so none has its tag cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.svgaMatching = (SVGAImageView) bindings[1];
        this.successView = (ImageView) bindings[2];
        this.tvStatus = (TextView) bindings[3];
        this.tvCountdown = (TextView) bindings[4];
        this.btnCancel = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit; it marks a pending pass, which executeBindings clears.
            mDirtyFlags = 0x1L;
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
        // The layout declares no variables.
        return false;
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
    }
}
