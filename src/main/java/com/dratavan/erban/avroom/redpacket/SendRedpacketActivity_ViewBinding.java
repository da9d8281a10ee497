/*
 * Binds every view that SendRedpacketActivity declares to the matching layout id and routes clicks
 * on seven of them to its viewClick method. The constructor looks up each required view, casts it
 * into the activity field and, for clickable ones, keeps the view in a field of its own and sets a
 * debouncing listener. unbind later clears the activity fields and removes those listeners, and it
 * may only be called once.
 */
package com.dratavan.erban.avroom.redpacket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class SendRedpacketActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also marks the bindings as released.
   */
  private SendRedpacketActivity target;

  /**
   * Clickable views are held here so unbind can remove their listeners after the activity fields
   * are nulled.
   */
  private View viewTypeRoom;

  private View viewTypeFull;

  private View viewNum;

  private View viewGold;

  private View viewGoldLimit;

  private View viewMsg;

  private View viewSend;

  @UiThread
  public SendRedpacketActivity_ViewBinding(final SendRedpacketActivity target, View source) {
    this.target = target;

    View view;
    // A view that carries both a field and a click handler is found once and then cast to its
    // field type.
    view = Utils.findRequiredView(source, R.id.tv_type_room, "field 'tvTypeRoom' and method 'viewClick'");
    target.tvTypeRoom = Utils.castView(view, R.id.tv_type_room, "field 'tvTypeRoom'", TextView.class);
    viewTypeRoom = view;
    // The debouncing listener passes a click on to viewClick, which sorts the views by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_type_full, "field 'tvTypeFull' and method 'viewClick'");
    target.tvTypeFull = Utils.castView(view, R.id.tv_type_full, "field 'tvTypeFull'", TextView.class);
    viewTypeFull = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    // Views with no click handler are found and cast in one call, and no reference to them is kept
    // here.
    target.tvNumHint = Utils.findRequiredViewAsType(source, R.id.tv_num_hint, "field 'tvNumHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_num, "field 'etNum' and method 'viewClick'");
    target.etNum = Utils.castView(view, R.id.et_num, "field 'etNum'", EditText.class);
    viewNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.tvNumLimit = Utils.findRequiredViewAsType(source, R.id.tv_num_limit, "field 'tvNumLimit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_gold, "field 'etGold' and method 'viewClick'");
    target.etGold = Utils.castView(view, R.id.et_gold, "field 'etGold'", EditText.class);
    viewGold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.tvGoldSurplus = Utils.findRequiredViewAsType(source, R.id.tv_gold_surplus, "field 'tvGoldSurplus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_gold_limit, "field 'tvGoldLimit' and method 'viewClick'");
    target.tvGoldLimit = Utils.castView(view, R.id.tv_gold_limit, "field 'tvGoldLimit'", TextView.class);
    viewGoldLimit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_rp_msg, "field 'etMsg' and method 'viewClick'");
    target.etMsg = Utils.castView(view, R.id.et_rp_msg, "field 'etMsg'", EditText.class);
    viewMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.tvMsgCount = Utils.findRequiredViewAsType(source, R.id.tv_msg_count, "field 'tvMsgCount'", TextView.class);
    target.tvGold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'tvGold'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rp_btn, "field 'btnSend' and method 'viewClick'");
    target.btnSend = Utils.castView(view, R.id.rp_btn, "field 'btnSend'", Button.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'tvGuide'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    SendRedpacketActivity target = this.target;
    // A second call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding.
    target.tvTypeRoom = null;
    target.tvTypeFull = null;
    target.tvNumHint = null;
    target.etNum = null;
    target.tvNumLimit = null;
    target.etGold = null;
    target.tvGoldSurplus = null;
    target.tvGoldLimit = null;
    target.etMsg = null;
    target.tvMsgCount = null;
    target.tvGold = null;
    target.btnSend = null;
    target.tvGuide = null;

    // Listeners are removed so the views no longer point back to the activity.
    viewTypeRoom.setOnClickListener(null);
    viewTypeRoom = null;
    viewTypeFull.setOnClickListener(null);
    viewTypeFull = null;
    viewNum.setOnClickListener(null);
    viewNum = null;
    viewGold.setOnClickListener(null);
    viewGold = null;
    viewGoldLimit.setOnClickListener(null);
    viewGoldLimit = null;
    viewMsg.setOnClickListener(null);
    viewMsg = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
