/*
 * Binds a layout's views into typed fields and puts one click listener on two of them. The
 * constructor maps the view tree once, then invalidateAll marks everything dirty and requests a
 * rebind. setClickListener marks its own bit and requests a rebind. executeBindings snapshots and
 * clears the dirty bits under the lock before applying the listener. No observable fields are
 * watched, so only setter calls and invalidation cause work.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class ChatHallTabBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps four view ids to binding slots 3 to 6. Slots 0 to 2 are filled from binding-tagged
     * views, and the constructor clears those tags after mapping.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit 1 means the listener changed and bit 2 means rebind everything. Starting at -1 sets all
     * bits until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final SlidingTabLayout tabLayout;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView searchHint;
    @NonNull
    public final ViewPager viewPager;
    @Nullable
    private View.OnClickListener clickListener;

    static {
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.fl_search_hints, 4);
        sViewsWithIds.put(R.id.stl_public_chat_hall, 5);
        sViewsWithIds.put(R.id.vp_ait_friend, 6);
    }

    public ChatHallTabBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of watched observable fields, which is why onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0);
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.confirmButton = (Button)bindings[2];
        this.confirmButton.setTag(null);
        this.contentFrame = (FrameLayout)bindings[4];
        this.rootLayout = (RelativeLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.tabLayout = (SlidingTabLayout)bindings[5];
        this.titleBar = (TitleBar)bindings[3];
        this.searchHint = (TextView)bindings[1];
        this.searchHint.setTag(null);
        this.viewPager = (ViewPager)bindings[6];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning bit 2 alone is enough, because executeBindings tests mask 3, which
            // contains it.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled;
        if(4 == variableId) {
            this.setClickListener((View.OnClickListener)variable);
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reads and clears the flags atomically, so a setter running after this marks a new pass
        // instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        View.OnClickListener clickListener = this.clickListener;
        // Mask 3 covers the listener bit and the invalidate-all bit, so a null listener is applied
        // as well and clears clicks on both views.
        if((dirtyFlags & 3L) != 0L) {
            this.confirmButton.setOnClickListener(clickListener);
            this.searchHint.setOnClickListener(clickListener);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
