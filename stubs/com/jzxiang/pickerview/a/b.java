// Stand-in for jzxiang TimePickerDialog: the items of a wheel, a text per index; subclasses give a(index) and d().
package com.jzxiang.pickerview.a;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class b {

    protected final Context context;
    private final DataSetObservable observable = new DataSetObservable();
    private com.jzxiang.pickerview.b.b config;

    protected b(Context context) {
        this.context = context;
    }

    /** Text of the item at index. */
    protected abstract CharSequence a(int index);

    /** Number of items. */
    public abstract int d();

    /** Sets the look of the items (text colours and size). */
    public void a(com.jzxiang.pickerview.b.b config) {
        this.config = config;
    }

    /** Tells the wheels that the items changed. */
    public void a() {
        observable.notifyChanged();
    }

    /** Tells the wheels that the items they show are no longer valid. */
    public void b() {
        observable.notifyInvalidated();
    }

    public com.jzxiang.pickerview.b.b getConfig() {
        return config;
    }

    public CharSequence getItemText(int index) {
        return a(index);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
