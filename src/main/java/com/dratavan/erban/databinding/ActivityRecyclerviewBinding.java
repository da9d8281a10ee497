/*
 * Binds a page with one list to a BaseListViewModel. setModel stores the model and schedules a
 * rebind, and executeBindings reads the model's loadData, isLode, data, throwable and pageSize and
 * hands them to RvAdapter.bindRvData. The four observables are registered in observer slots 0 to
 * 3, so a change notified on any of them comes through onFieldChange, sets its dirty bit and
 * schedules another pass. Any dirty bit rebinds the whole list at once.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.erban.bindadapter.RvAdapter;

/**
 * A page with a title bar and a list bound to a BaseListViewModel, the variable model (12).
 */
public class ActivityRecyclerviewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final RecyclerView recyclerView;
    @Nullable
    private BaseListViewModel model;
    private long mDirtyFlags = -1L;

    public ActivityRecyclerviewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 4 observer slots, one for each observable field of the model that
        // executeBindings registers.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.recyclerView = (RecyclerView) bindings[1];
        // With sViewsWithIds null, the list is found through its layout tag in slot 1; the tag is
        // cleared once the view is mapped.
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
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
        // Only id 12 is accepted. A value of another type there throws ClassCastException, and any
        // other id returns false.
        if (12 == variableId) {
            setModel((BaseListViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable BaseListViewModel model) {
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        // The rebind is only requested here; the views change in a later executeBindings pass.
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration; a change of that observable of the
     * view model marks its bit and asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChange(fieldId, 0x1L);
            case 1:
                return onChange(fieldId, 0x2L);
            case 2:
                return onChange(fieldId, 0x4L);
            case 3:
                return onChange(fieldId, 0x8L);
            default:
                return false;
        }
    }

    private boolean onChange(int fieldId, long bit) {
        // Only whole-object notifications (BR._all) are observed.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= bit;
        }
        // Returning true tells the base class the change was taken, and the base class then
        // schedules a rebind.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bits: 0x1 loadData, 0x2 isLode, 0x4 data, 0x8 throwable, 0x10 the model, 0x20 a full
        // rebind.
        BaseListViewModel model = this.model;
        ObservableArrayList loadData = null;
        ObservableArrayList data = null;
        ObservableBoolean isLodeField = null;
        ObservableField throwableField = null;
        // With a null model, the adapter gets null lists, false, a null throwable and a page size
        // of 0.
        boolean isLode = false;
        Throwable throwable = null;
        int pageSize = 0;
        // The mask 0x3f covers all six bits, so setting the model, invalidating or any observed
        // change re-reads every value. For example, a data change sets 0x4, and 0x4 & 0x3f is
        // nonzero.
        if ((dirtyFlags & 0x3fL) != 0) {
            if (model != null) {
                loadData = model.loadData;
                isLodeField = model.isLode;
                data = model.data;
                throwableField = model.throwable;
                pageSize = model.pageSize;
            }
            // Registering null drops the observer of a previous model.
            updateRegistration(0, loadData);
            updateRegistration(1, isLodeField);
            updateRegistration(2, data);
            updateRegistration(3, throwableField);
            if (isLodeField != null) {
                isLode = isLodeField.get();
            }
            if (throwableField != null) {
                throwable = (Throwable) throwableField.get();
            }
            RvAdapter.bindRvData(this.recyclerView, data, loadData, isLode, throwable, pageSize, null);
        }
    }
}
