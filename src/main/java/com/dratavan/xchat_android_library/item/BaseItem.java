package com.dratavan.xchat_android_library.item;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;

/**
 * A list entry that wraps one piece of data for its data-binding layout. The layout reads the
 * item (and its selected state); {@link #refresh()} makes it read the item again after the data
 * changed.
 */
public abstract class BaseItem<T> extends BaseObservable implements GiftListItem {

    protected final Context context;
    public final T data;
    public final ObservableBoolean selected;

    public BaseItem(Context context, T data, boolean selected) {
        this.context = context;
        this.data = data;
        this.selected = new ObservableBoolean(selected);
    }

    public void refresh() {
        notifyChange();
    }
}
