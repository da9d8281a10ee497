/*
 * Fills UserDynamicFrg's recyclerView and swipeRefreshLayout from the root view by id, and unbind
 * sets both fields back to null. findRequiredViewAsType fails when a view is missing or has the
 * wrong type. A second unbind throws, because target is cleared on the first.
 */
package com.dratavan.erban.community.user_dynamic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class UserDynamicFrg_ViewBinding implements Unbinder {
    private UserDynamicFrg target;

    @UiThread
    public UserDynamicFrg_ViewBinding(UserDynamicFrg target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source,R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source,R.id.srl_user_dynamic, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserDynamicFrg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.swipeRefreshLayout = null;
    }
}
