/*
 * Wires ReceivedRedPacketActivityDialog's views and clicks. The constructor looks up each bound
 * field and the two clickable views by id under the given root view, and unbind clears them again.
 * Both clicks go to the dialog's viewClick, which tells them apart by view id. unbind may run once
 * only; a second call throws.
 */
package com.dratavan.erban.avroom.redpacket.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class ReceivedRedPacketActivityDialog_ViewBinding implements Unbinder {
  private ReceivedRedPacketActivityDialog target;

  /**
   * Kept only so unbind can remove the listeners set below.
   */
  private View closeView;
  private View openView;

  @UiThread
  public ReceivedRedPacketActivityDialog_ViewBinding(ReceivedRedPacketActivityDialog target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the layout; the quoted text names the
    // field in that error.
    target.rpBg = Utils.findRequiredView(source, R.id.rl_rp_bg, "field 'rpBg'");
    target.infoView = Utils.findRequiredViewAsType(source, R.id.rp_user_layout, "field 'infoView'", RedpacketUserInfoView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.rp_msg, "field 'tvMsg'", TextView.class);
    target.vInvalid = Utils.findRequiredView(source, R.id.v_rp_invalid, "field 'vInvalid'");
    target.llOpenBg = Utils.findRequiredViewAsType(source, R.id.ll_rp_open, "field 'llOpenBg'", LinearLayout.class);
    target.viewAnim = Utils.findRequiredView(source, R.id.anim_view, "field 'viewAnim'");
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'viewClick'");
    closeView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the next main-thread
    // pass, so a fast double tap calls viewClick once and can't start two claims.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_rp_open, "method 'viewClick'");
    openView = view;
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
    ReceivedRedPacketActivityDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first is what makes a second unbind hit the exception above.
    this.target = null;

    target.rpBg = null;
    target.infoView = null;
    target.tvMsg = null;
    target.vInvalid = null;
    target.llOpenBg = null;
    target.viewAnim = null;

    closeView.setOnClickListener(null);
    closeView = null;
    openView.setOnClickListener(null);
    openView = null;
  }
}
