/*
 * Holds typed references to six views of a layout that has no bound variables. The constructor
 * fills them from the slots mapBindings produces: the root ConstraintLayout sits in slot 0, and
 * the other five are located by id through sViewsWithIds. The dirty-flag methods follow the usual
 * binding cycle. executeBindings only clears mDirtyFlags, though, so a rebind changes no view.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.DragLayout;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;

public class MagicIndicatorPagerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Ids map to slots 1 to 5; slot 0 is the root and needs no id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.magic_indicator, 1);
        sViewsWithIds.put(R.id.tv_scroll_top, 2);
        sViewsWithIds.put(R.id.to_search, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
        sViewsWithIds.put(R.id.iv_square_publish, 5);
    }

    @NonNull
    public final ConstraintLayout constraintLayout;
    @NonNull
    public final DragLayout dragLayout;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ImageView publishImage;
    @NonNull
    public final TextView scrollTopText;
    @NonNull
    public final ViewPager viewPager;
    private long mDirtyFlags = -1L;

    public MagicIndicatorPagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.constraintLayout = (ConstraintLayout) bindings[0];
        // Clears the root's layout tag once mapBindings has placed it, and setRootTag below then
        // links this binding to the root view.
        this.constraintLayout.setTag(null);
        this.dragLayout = (DragLayout) bindings[5];
        this.magicIndicator = (MagicIndicator) bindings[1];
        this.publishImage = (ImageView) bindings[3];
        this.scrollTopText = (TextView) bindings[2];
        this.viewPager = (ViewPager) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 only marks a pass as pending, and executeBindings does nothing with it
            // beyond clearing it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true after construction until the first executeBindings pass runs.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Consumes all flags under the lock so hasPendingBindings returns false afterwards; no
        // view is updated.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
