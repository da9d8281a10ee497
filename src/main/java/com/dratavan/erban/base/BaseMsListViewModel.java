package com.dratavan.erban.base;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;

import com.dratavan.erban.bindadapter.BaseAdapter;

/**
 * A paged list (see {@link BaseListViewModel}) whose rows are the binding layout B, shown by the
 * adapter given (null when the screen sets its own).
 */
public abstract class BaseMsListViewModel<B extends ViewDataBinding, T> extends BaseListViewModel<T> {

    @Nullable
    protected final BaseAdapter<T> adapter;

    protected BaseMsListViewModel(@Nullable BaseAdapter<T> adapter) {
        this.adapter = adapter;
    }
}
