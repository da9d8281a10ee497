/*
 * Finds the fragment's two views in the inflated layout and assigns them to its fields in the
 * constructor; unbind sets them back to null. The binder holds the fragment only between those two
 * calls.
 */
package com.dratavan.erban.community.square;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

/**
 * Binds the feed list and its swipe refresh layout of SquareDynamicFragment. The fragment keeps the
 * returned Unbinder and calls unbind in onDestroyView.
 */
public class SquareDynamicFragment_ViewBinding implements Unbinder {
    private SquareDynamicFragment target;

    @UiThread
    public SquareDynamicFragment_ViewBinding(SquareDynamicFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name is used in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SquareDynamicFragment target = this.target;
        // A second unbind throws instead of passing silently. Clearing target first is what makes
        // the check hold.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
