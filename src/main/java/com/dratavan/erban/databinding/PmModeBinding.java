/*
 * Holds direct references to the PM mode screen's views and binds no data to them. The constructor
 * finds the root and nine id-mapped views once with mapBindings. After that, invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear one dirty bit.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class PmModeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.image, 2);
        sViewsWithIds.put(R.id.pm_mode_state, 3);
        sViewsWithIds.put(R.id.tv_point1, 4);
        sViewsWithIds.put(R.id.tv_point2, 5);
        sViewsWithIds.put(R.id.tv_point3, 6);
        sViewsWithIds.put(R.id.tv_point4, 7);
        sViewsWithIds.put(R.id.tv_open, 8);
        sViewsWithIds.put(R.id.tv_plan, 9);
    }

    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final TextView pmModeState;
    @NonNull
    public final SuperTextView stvOpen;
    @NonNull
    public final TextView tvPlan;
    @NonNull
    public final TextView tvPoint1;
    @NonNull
    public final TextView tvPoint2;
    @NonNull
    public final TextView tvPoint3;
    @NonNull
    public final TextView tvPoint4;
    @NonNull
    public final TitleBar titleBar;
    /**
     * Single dirty bit 0x1; -1 reports pending bindings until the constructor's invalidateAll sets
     * it to 1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;

    public PmModeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.ivImage = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pmModeState = (TextView) bindings[3];
        this.titleBar = (TitleBar) bindings[1];
        // The view under the tv_open id is a SuperTextView and is stored as stvOpen.
        this.stvOpen = (SuperTextView) bindings[8];
        this.tvPlan = (TextView) bindings[9];
        this.tvPoint1 = (TextView) bindings[4];
        this.tvPoint2 = (TextView) bindings[5];
        this.tvPoint3 = (TextView) bindings[6];
        this.tvPoint4 = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and stores nothing, since no variables exist.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bit is the only effect, which makes hasPendingBindings false until the next
        // invalidateAll.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
