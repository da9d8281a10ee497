/*
 * Binds a list layout, a LinearLayout holding a SwipeRefreshLayout and a RecyclerView, to a
 * BaseListViewModel. setViewModel stores the model, sets a bit in dirtyFlags and requests a
 * rebind. Observable fields of the model are registered in five slots and set further bits through
 * onFieldChange. executeBindings takes and clears the bits and pushes only the affected values
 * into the views: the list values go to RvAdapter.bindRvData and the loading flag drives the
 * refresh spinner. After construction, dirtyFlags is only read or written while holding the
 * object's lock.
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
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dratavan.erban.base.BaseListViewModel;
import com.dratavan.erban.bindadapter.RvAdapter;

public class RecyclerRefreshBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @Nullable
    private View.OnClickListener clickListener;
    @Nullable
    private BaseListViewModel viewModel;
    /**
     * Pending-work bits: 1 loadData, 2 loading, 4 isLode, 8 data and 16 throwable (the five
     * observed fields), 64 viewModel and 128 full rebind. Example: right after setViewModel the
     * value is 64, which passes both the 221 and 194 masks in executeBindings.
     */
    private long dirtyFlags;

    public RecyclerRefreshBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of observable slots this binding can register, matching localFieldId
        // 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5);
        this.dirtyFlags = -1L;
        // Collects the three views of the layout into an array indexed 0 to 2; the casts below
        // depend on those positions.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, sViewsWithIds);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.refreshLayout = (SwipeRefreshLayout) bindings[1];
        this.refreshLayout.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit, so the first pass binds every view and registers every field.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 128 is included in both masks of executeBindings, so the next pass reads all
            // view model fields and updates both the list and the spinner.
            this.dirtyFlags = 128L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including one set by an observed field change.
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    /**
     * Routes variable id 4 to setClickListener and 26 to setViewModel, and returns false for any
     * other id. A value of the wrong type fails with ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (4 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (26 != variableId) {
            return false;
        } else {
            setViewModel((BaseListViewModel) variable);
        }
        return true;
    }

    /**
     * Only stores the listener; it sets no dirty bit and requests no rebind.
     */
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setViewModel(@Nullable BaseListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 64 makes the next pass read the new model's fields and move the observer
            // registrations onto them.
            this.dirtyFlags |= 64L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    /**
     * Dispatches a change by registration slot; the slots match the updateRegistration calls in
     * executeBindings: 0 loadData, 1 loading, 2 isLode, 3 data, 4 throwable.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLoadData((ObservableArrayList) object, fieldId);
            case 1:
                return onChangeLoading((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeIsLode((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeData((ObservableArrayList) object, fieldId);
            case 4:
                return onChangeThrowable((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeLoadData(ObservableArrayList observableArrayList, int fieldId) {
        // Only fieldId 0 is acted on; any other id returns false and leaves the flags unchanged.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        // A true result tells the base class that the change needs a new binding pass.
        return true;
    }

    private boolean onChangeLoading(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        return true;
    }

    private boolean onChangeIsLode(ObservableBoolean observableBoolean, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        return true;
    }

    private boolean onChangeData(ObservableArrayList observableArrayList, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8L;
        }
        return true;
    }

    private boolean onChangeThrowable(ObservableField<Throwable> observableField, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16L;
        }
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        boolean isLode;
        ObservableField throwable;
        ObservableArrayList loadData;
        int pageSize;
        boolean loading;
        // Copies and clears the flags under the lock, so a change that arrives while binding runs
        // sets fresh bits for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        BaseListViewModel viewModel = this.viewModel;
        isLode = false;
        throwable = null;
        loadData = null;
        // With a null view model these defaults are passed on: null lists, pageSize 0, isLode
        // false and no error.
        pageSize = 0;
        loading = false;
        ObservableBoolean isLodeField = null;
        ObservableBoolean loadingField = null;
        ObservableArrayList data = null;
        Throwable error = null;
        // 223 is the union of every bit in use; if none is set, nothing is read.
        if ((223 & dirtyFlags) != 0) {
            // 221 covers the list inputs plus the viewModel and full-rebind bits but not loading
            // (2). So dirtyFlags 2 alone gives 221 & 2 = 0 and the RecyclerView is not rebound.
            if ((221 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    throwable = viewModel.throwable;
                    loadData = viewModel.loadData;
                    pageSize = viewModel.pageSize;
                    isLodeField = viewModel.isLode;
                    data = viewModel.data;
                }
                // Registering the values just read, even null ones, replaces any observers left on
                // a previous view model's fields.
                updateRegistration(0, loadData);
                updateRegistration(2, isLodeField);
                updateRegistration(3, data);
                updateRegistration(4, throwable);
                if (isLodeField != null) {
                    isLode = isLodeField.get();
                }
                if (throwable != null) {
                    error = (Throwable) throwable.get();
                }
            }
            // 194 is loading (2), viewModel (64) and full rebind (128). Example: a data change
            // gives dirtyFlags 8, and 194 & 8 = 0, so the spinner is left alone.
            if ((194 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    loadingField = viewModel.loading;
                }
                updateRegistration(1, loadingField);
                if (loadingField != null) {
                    loading = loadingField.get();
                }
            }
        }
        if ((221 & dirtyFlags) != 0) {
            // Runs on the same mask that read the list values, so the adapter never receives
            // defaults from a pass that skipped reading them; no load-more listener is given.
            RvAdapter.bindRvData(this.recyclerView, data, loadData, isLode, error, pageSize, (BaseQuickAdapter.RequestLoadMoreListener) null);
        }
        if ((dirtyFlags & 194) != 0) {
            this.refreshLayout.setRefreshing(loading);
        }
    }
}
