/*
 * Connects RedPacketResultActivityDialog to its inflated layout. The constructor finds the list
 * and background views by id and assigns them into the target's package-visible fields. It also
 * sends taps on the close and record views to the target's viewClick. unbind reverses all of this,
 * nulling the fields and detaching the listeners so that neither side keeps the other reachable.
 */
package com.dratavan.erban.avroom.redpacket.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class RedPacketResultActivityDialog_ViewBinding implements Unbinder {
    private RedPacketResultActivityDialog target;

    private View closeView;
    private View recordView;

    @UiThread
    public RedPacketResultActivityDialog_ViewBinding(RedPacketResultActivityDialog target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if the id is missing or the view has the wrong type. The quoted
        // description names the field or method in that error message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rp_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.mRelativeLayoutBg = Utils.findRequiredViewAsType(source, R.id.rl_rp_bg, "field 'mRelativeLayoutBg'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'viewClick'");
        closeView = view;
        // Both views use debounced listeners, so taps that arrive in quick succession reach
        // viewClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_record, "method 'viewClick'");
        recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RedPacketResultActivityDialog target = this.target;
        // The first unbind clears target, so a second call throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.mRelativeLayoutBg = null;

        closeView.setOnClickListener(null);
        closeView = null;
        recordView.setOnClickListener(null);
        recordView = null;
    }
}
