/*
 * Connects RedPacketDialog's view fields and its two click targets to the dialog's content view,
 * and releases them again in unbind. Both clicks are passed to viewClick, which switches on the
 * view id.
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

public class RedPacketDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a second unbind fail.
   */
  private RedPacketDialog target;

  /**
   * Kept only so unbind can remove the close listener.
   */
  private View viewClose;

  private View viewOpen;

  @UiThread
  public RedPacketDialog_ViewBinding(RedPacketDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout; the description string names the
    // bound field or method in that error.
    target.rpBg = Utils.findRequiredView(source, R.id.rl_rp_bg, "field 'rpBg'");
    target.infoView = Utils.findRequiredViewAsType(source, R.id.rp_user_layout, "field 'infoView'", RedpacketUserInfoView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.rp_msg, "field 'tvMsg'", TextView.class);
    target.vInvalid = Utils.findRequiredView(source, R.id.v_rp_invalid, "field 'vInvalid'");
    target.llOpenBg = Utils.findRequiredViewAsType(source, R.id.ll_rp_open, "field 'llOpenBg'", LinearLayout.class);
    target.viewAnim = Utils.findRequiredView(source, R.id.anim_view, "field 'viewAnim'");
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'viewClick'");
    viewClose = view;
    // Clicks arriving before the current one has been handled are dropped, so repeated taps on
    // open don't start overlapping claims.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_rp_open, "method 'viewClick'");
    viewOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPacketDialog target = this.target;
    // A second unbind throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rpBg = null;
    target.infoView = null;
    target.tvMsg = null;
    target.vInvalid = null;
    target.llOpenBg = null;
    target.viewAnim = null;

    // Removing the listeners drops the views' references to the dialog.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewOpen.setOnClickListener(null);
    viewOpen = null;
  }
}
