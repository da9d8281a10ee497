// Stand-in for jzxiang TimePickerDialog: the items of a wheel, a text per index; subclasses give getItemText(index) and getItemsCount().
package com.jzxiang.pickerview.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.jzxiang.pickerview.config.PickerConfig;

public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private final DataSetObservable observable = new DataSetObservable();
    private PickerConfig config;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** Text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    /** Number of items. */
    public abstract int getItemsCount();

    /** Sets the look of the items (text colours and size). */
    public void setConfig(PickerConfig config) {
        this.config = config;
    }

    /** Tells the wheels that the items changed. */
    public void notifyDataChangedEvent() {
        observable.notifyChanged();
    }

    /** Tells the wheels that the items they show are no longer valid. */
    public void notifyDataInvalidatedEvent() {
        observable.notifyInvalidated();
    }

    public PickerConfig getConfig() {
        return config;
    }

    /** The wheel's access to getItemText. */
    public CharSequence itemText(int index) {
        return getItemText(index);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
