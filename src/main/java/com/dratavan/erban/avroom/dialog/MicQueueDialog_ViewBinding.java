/*
 * Looks up the five views of MicQueueDialog by id in the given root and assigns them to the
 * dialog's fields; unbind sets those fields back to null.
 */
package com.dratavan.erban.avroom.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class MicQueueDialog_ViewBinding implements Unbinder {
  private MicQueueDialog target;

  /**
   * findRequiredViewAsType fails when a view is missing or has another type, and the description
   * string names the field in that error.
   */
  @UiThread
  public MicQueueDialog_ViewBinding(MicQueueDialog target, View source) {
    this.target = target;

    target.tvMicQueueTip = Utils.findRequiredViewAsType(source, R.id.tv_mic_queue_tip, "field 'tvMicQueueTip'", TextView.class);
    target.rvMicQueue = Utils.findRequiredViewAsType(source, R.id.rv_mic_queue, "field 'rvMicQueue'", RecyclerView.class);
    target.srlRefreshContainer = Utils.findRequiredViewAsType(source, R.id.srl_refresh_container, "field 'srlRefreshContainer'", SwipeRefreshLayout.class);
    target.tvNoDataTip = Utils.findRequiredViewAsType(source, R.id.tv_no_data_tip, "field 'tvNoDataTip'", TextView.class);
    target.tvApplyMicQueue = Utils.findRequiredViewAsType(source, R.id.tv_apply_mic_queue, "field 'tvApplyMicQueue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MicQueueDialog target = this.target;
    // unbind may run only once, because the first call clears target and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMicQueueTip = null;
    target.rvMicQueue = null;
    target.srlRefreshContainer = null;
    target.tvNoDataTip = null;
    target.tvApplyMicQueue = null;
  }
}
