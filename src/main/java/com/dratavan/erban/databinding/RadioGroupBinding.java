/*
 * Binds a single click listener to three RadioButtons and a confirm TextView under a LinearLayout
 * root. Because no view ids are mapped, all of these views are found only by their layout tags.
 * setClickListener, or setVariable with id 4, stores the listener and sets dirty bit 1.
 * executeBindings then applies it to the four views whenever bit 1 or the invalidate bit 2 is set.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class RadioGroupBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view here is found through layout tags rather than resource ids.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * Bit 1 marks a listener change and bit 2 an invalidation; the constructor's invalidateAll
     * sets it to 2.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 2L;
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
        boolean variableSet = true;
        // Id 4 is the only accepted variable; its value is cast to OnClickListener, and any other
        // id returns false.
        if (4 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Records the listener, adds bit 1 under the lock, fires the change for id 4, and schedules a
     * pass.
     */
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mCallback = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 1L;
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mCallback;

        // Either dirty bit causes the listener to be attached. With flags of 3, from an
        // invalidation plus a listener change, 3 & 3 = 3, so all four views are rewired in one
        // pass.
        if ((dirtyFlags & 0x3L) != 0) {
            if((dirtyFlags & 0x3L) != 0) {

                    this.rbFirst.setOnClickListener(clickListener);
                    this.rbSecond.setOnClickListener(clickListener);
                    this.rbThird.setOnClickListener(clickListener);
                    this.tvConfirm.setOnClickListener(clickListener);
            }
        }
    }
    @NonNull
    public final RadioButton rbFirst;
    @NonNull
    public final RadioButton rbSecond;
    @NonNull
    public final RadioButton rbThird;
    @NonNull
    public final LinearLayout layoutRoot;
    @Nullable
    private View.OnClickListener mCallback;
    @NonNull
    public final TextView tvConfirm;


    public RadioGroupBinding(@NonNull DataBindingComponent _bindingComponent, @NonNull View _root) {
        super(_bindingComponent, _root, 0);
        // 5 slots, all from tags: the root at 0, rbThird at 1, rbSecond at 2, rbFirst at 3 and
        // tvConfirm at 4. The field names run in the opposite order to the slot numbers.
        final Object[] bindings = mapBindings(_bindingComponent, _root, 5, sIncludes, sViewsWithIds);
        this.rbFirst = (RadioButton) bindings[3];
        this.rbFirst.setTag(null);
        this.rbSecond = (RadioButton) bindings[2];
        this.rbSecond.setTag(null);
        this.rbThird = (RadioButton) bindings[1];
        this.rbThird.setTag(null);
        this.layoutRoot = (LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.tvConfirm = (TextView) bindings[4];
        this.tvConfirm.setTag(null);
        setRootTag(_root);
        invalidateAll();
    }

}
