/*
 * Binds a publish screen with a title bar, title and description inputs, their count labels and a
 * confirm label, and runs a rebind cycle that sets no view properties. The constructor maps seven
 * slots and calls invalidateAll, which sets bit 2 and schedules executeBindings; that pass only
 * clears the dirty bits. A click listener can arrive through setVariable with id 4 or
 * setClickListener, but it is kept only in a field and is not attached to any view here, so
 * callers must wire the public views themselves.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class PublishTextBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    public final EditText descEdit;
    @NonNull
    public final EditText titleEdit;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView confirmText;
    @NonNull
    public final TextView descCountText;
    @NonNull
    public final TextView titleCountText;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private View.OnClickListener clickListener;
    /**
     * Replaced by 2 in the constructor and reset to zero by each executeBindings pass.
     */
    private long dirtyFlags = -1;

    static {
        // Every non-root view is found by id; slot 0, the root, is found by its layout tag and
        // then untagged.
        viewIdMap.put(R.id.title_bar, 1);
        viewIdMap.put(R.id.et_title, 2);
        viewIdMap.put(R.id.tv_title_count, 3);
        viewIdMap.put(R.id.et_desc, 4);
        viewIdMap.put(R.id.tv_desc_count, 5);
        viewIdMap.put(R.id.tv_confirm, 6);
    }

    public PublishTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap);
        this.descEdit = (EditText) bindings[4];
        this.titleEdit = (EditText) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleBar = (TitleBar) bindings[1];
        this.confirmText = (TextView) bindings[6];
        this.descCountText = (TextView) bindings[5];
        this.titleCountText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any id other than 4 returns false so the caller can tell the variable is not handled
        // here.
        if (4 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        // Stores the listener without setting a dirty bit or scheduling a rebind, so
        // hasPendingBindings is not changed by this call.
        this.clickListener = clickListener;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the same lock invalidateAll uses; no view is updated in this
        // pass.
        synchronized (this) {
            long flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
