/*
 * Binds a pull-to-refresh list to a BaseListViewModel. setViewModel and the five observables of
 * the view model each set a bit in mDirtyFlags, and executeBindings takes the bits and runs up to
 * two parts. The list part reads the data lists, the load flag, the error and the page size and
 * hands them to RvAdapter.bindRvData; the refresh part reads the loading flag into the spinner.
 * Each part registers the observables it reads, so later changes to them return through
 * onFieldChange as bits and trigger only the part that uses them.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.erban.bindadapter.RvAdapter;

/**
 * A pull-to-refresh list bound to a BaseListViewModel (variable 26): the list shows its data and
 * the spinner its loading state.
 */
public class FragmentRecyclerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because both views carry expressions and no view is looked up by id alone.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final RecyclerView recyclerView;
    @Nullable
    private BaseListViewModel viewModel;
    private long mDirtyFlags = -1L;

    public FragmentRecyclerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of observable slots, 0 to 4, that updateRegistration uses below.
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.swipeRefresh = (SwipeRefreshLayout) bindings[1];
        this.swipeRefresh.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is in both masks, 0x7d and 0x62, so the first pass runs both the list part and
            // the refresh part.
            mDirtyFlags = 0x40L;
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
        if (26 == variableId) {
            setViewModel((BaseListViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable BaseListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(26);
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
                // Returning true lets the base class schedule a rebind; for an unknown slot, false
                // ignores the change.
                return onChange(fieldId, 0x1L);
            case 1:
                return onChange(fieldId, 0x2L);
            case 2:
                return onChange(fieldId, 0x4L);
            case 3:
                return onChange(fieldId, 0x8L);
            case 4:
                return onChange(fieldId, 0x10L);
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
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bits: 0x1 loadData, 0x2 loading, 0x4 isLode, 0x8 data, 0x10 throwable, 0x20 the view
        // model, 0x40 a full rebind.
        BaseListViewModel viewModel = this.viewModel;
        ObservableArrayList loadData = null;
        ObservableArrayList data = null;
        ObservableBoolean isLodeField = null;
        ObservableBoolean loadingField = null;
        ObservableField throwableField = null;
        boolean isLode = false;
        boolean loading = false;
        Throwable throwable = null;
        // pageSize is a plain field and is not observed, so a new value shows only when some other
        // bit of the list part is set.
        int pageSize = 0;
        // Every bit but loading's: the list is bound again.
        if ((dirtyFlags & 0x7dL) != 0) {
            // With no view model every value stays null, false or 0, so the list is bound empty
            // and the spinner stops.
            if (viewModel != null) {
                loadData = viewModel.loadData;
                isLodeField = viewModel.isLode;
                data = viewModel.data;
                throwableField = viewModel.throwable;
                pageSize = viewModel.pageSize;
            }
            // Registering null drops the observer of a previous view model.
            updateRegistration(0, loadData);
            updateRegistration(2, isLodeField);
            updateRegistration(3, data);
            updateRegistration(4, throwableField);
            if (isLodeField != null) {
                isLode = isLodeField.get();
            }
            if (throwableField != null) {
                throwable = (Throwable) throwableField.get();
            }
            // The fragment sets its own load-more listener on the adapter.
            RvAdapter.bindRvData(this.recyclerView, data, loadData, isLode, throwable, pageSize, null);
        }
        // Example: setting viewModel.loading to true calls onFieldChange with slot 1, which sets
        // 0x2. 0x2 & 0x7d is 0, so the list is left alone; 0x2 & 0x62 is not 0, so the spinner
        // starts.
        if ((dirtyFlags & 0x62L) != 0) {
            if (viewModel != null) {
                loadingField = viewModel.loading;
            }
            updateRegistration(1, loadingField);
            if (loadingField != null) {
                loading = loadingField.get();
            }
            this.swipeRefresh.setRefreshing(loading);
        }
    }
}
