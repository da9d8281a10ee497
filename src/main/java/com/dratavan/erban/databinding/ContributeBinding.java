/*
 * Binds a contribution list's head texts to a MicContributeTopInfo and exposes the refresh layout
 * and the list for the caller to drive. setTopInfo stores the object, marks bit 0x1 and schedules
 * a rebind; executeBindings then copies its title and total into the two private text views.
 * topInfo is not observed, so later changes to its values show only after setTopInfo is called
 * again.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.bean.MicContributeTopInfo;

/**
 * Views of a seat's contribution list: the head shows topInfo (variable 23), its title and total;
 * below it the list in a pull-to-refresh layout.
 */
public class ContributeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The two head text views are not in this table; they are found by tag into slots 1 and 2.
        sViewsWithIds.put(R.id.refresh_layout, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
    }

    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @Nullable
    private MicContributeTopInfo topInfo;
    private long mDirtyFlags = -1L;

    public ContributeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are 5 slots: the two tagged texts in 1 and 2, and the refresh layout and list in 3
        // and 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.refreshLayout = (SwipeRefreshLayout) bindings[3];
        this.recyclerView = (RecyclerView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full rebind and is separate from 0x1, which marks a new topInfo.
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
        boolean variableSet = true;
        // Only id 23 is handled; an object of another type there throws ClassCastException.
        if (23 == variableId) {
            setTopInfo((MicContributeTopInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTopInfo(@Nullable MicContributeTopInfo topInfo) {
        this.topInfo = topInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        // The views update in the later scheduled pass, not during this call.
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
        MicContributeTopInfo topInfo = this.topInfo;
        String topInfoTitle = null;
        String topInfoTotalValue = null;
        // The mask 0x3 takes both bits, so the texts are re-read after setTopInfo (0x1) or
        // invalidateAll (0x2).
        if ((dirtyFlags & 0x3L) != 0) {
            // A null topInfo clears both texts.
            if (topInfo != null) {
                topInfoTitle = topInfo.getTitle();
                topInfoTotalValue = topInfo.getTotalValue();
            }
            TextViewBindingAdapter.setText(this.mboundView1, topInfoTitle);
            TextViewBindingAdapter.setText(this.mboundView2, topInfoTotalValue);
        }
    }
}
