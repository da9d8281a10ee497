/*
 * Binds RedPacketResultDialog's list view and sends taps on its close and record views to the
 * dialog's viewClick. Unlike the activity's binding, it has no background field. unbind clears the
 * list field and both listeners, and it may be called only once.
 */
package com.dratavan.erban.avroom.redpacket.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class RedPacketResultDialog_ViewBinding implements Unbinder {
  private RedPacketResultDialog target;

  private View closeView;

  private View recordView;

  @UiThread
  public RedPacketResultDialog_ViewBinding(RedPacketResultDialog target, View source) {
    this.target = target;

    View view;
    // This throws if the layout lacks the list id or the view there is not a RecyclerView. A
    // layout change therefore fails at bind time rather than as a later null.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rp_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'viewClick'");
    closeView = view;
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
    RedPacketResultDialog target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Listeners are removed before the view references are dropped, so the views stop pointing at
    // the dialog.
    closeView.setOnClickListener(null);
    closeView = null;
    recordView.setOnClickListener(null);
    recordView = null;
  }
}
