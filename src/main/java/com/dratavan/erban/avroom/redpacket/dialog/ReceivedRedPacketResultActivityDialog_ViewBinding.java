/*
 * Wires ReceivedRedPacketResultActivityDialog's recycler view and its close and record clicks by
 * id, and sends both clicks to viewClick. unbind clears the field and the listeners, and it throws
 * if called twice.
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

public class ReceivedRedPacketResultActivityDialog_ViewBinding implements Unbinder {
  private ReceivedRedPacketResultActivityDialog target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View closeView;
  private View recordView;

  @UiThread
  public ReceivedRedPacketResultActivityDialog_ViewBinding(
      ReceivedRedPacketResultActivityDialog target, View source) {
    this.target = target;

    // Throws if the layout lacks rp_recycler_view or that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rp_recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'viewClick'");
    closeView = view;
    // Debounced: repeat taps before the next main-thread pass are ignored, so one quick double tap
    // opens one record page.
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
    ReceivedRedPacketResultActivityDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first is what makes a repeated unbind fail.
    this.target = null;

    target.recyclerView = null;

    closeView.setOnClickListener(null);
    closeView = null;
    recordView.setOnClickListener(null);
    recordView = null;
  }
}
