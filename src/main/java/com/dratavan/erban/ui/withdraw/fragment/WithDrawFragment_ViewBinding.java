/*
 * Connects each @BindView field of WithDrawFragment to its view in the inflated layout, and clears
 * those fields again. The constructor looks each view up by id in the source view, and unbind sets
 * the same fields back to null. Unbind may run only once per instance.
 */
package com.dratavan.erban.ui.withdraw.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class WithDrawFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks bindings already cleared.
   */
  private WithDrawFragment target;

  @UiThread
  public WithDrawFragment_ViewBinding(WithDrawFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the layout or the
    // view has another type.
    target.descript = Utils.findRequiredViewAsType(source, R.id.descript, "field 'descript'", TextView.class);
    target.tvDiamondNums = Utils.findRequiredViewAsType(source, R.id.tv_diamondNums, "field 'tvDiamondNums'", TextView.class);
    // divierCenter is declared as a plain View, so it is looked up without a type check.
    target.divierCenter = Utils.findRequiredView(source, R.id.divier_center, "field 'divierCenter'");
    target.zhifubaoUn = Utils.findRequiredViewAsType(source, R.id.zhifubao_un, "field 'zhifubaoUn'", ImageView.class);
    target.rlyBinder = Utils.findRequiredViewAsType(source, R.id.rly_binder, "field 'rlyBinder'", FrameLayout.class);
    target.zhifubao = Utils.findRequiredViewAsType(source, R.id.zhifubao, "field 'zhifubao'", ImageView.class);
    target.alipayAccount = Utils.findRequiredViewAsType(source, R.id.tv_user_zhifubao, "field 'alipayAccount'", TextView.class);
    target.llyZhifubaoUser = Utils.findRequiredViewAsType(source, R.id.lly_zhifubao_user, "field 'llyZhifubaoUser'", LinearLayout.class);
    target.alipayName = Utils.findRequiredViewAsType(source, R.id.tv_user_zhifubao_name, "field 'alipayName'", TextView.class);
    target.rlyBinderSucceed = Utils.findRequiredViewAsType(source, R.id.rly_binder_succeed, "field 'rlyBinderSucceed'", RelativeLayout.class);
    target.llBindZfb = Utils.findRequiredViewAsType(source, R.id.ll_bind_zfb, "field 'llBindZfb'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvIncomeMoney = Utils.findRequiredViewAsType(source, R.id.tv_income_money, "field 'tvIncomeMoney'", TextView.class);
    target.tipsBottom = Utils.findRequiredViewAsType(source, R.id.tips_bottom, "field 'tipsBottom'", LinearLayout.class);
    target.btnWithdraw = Utils.findRequiredViewAsType(source, R.id.btn_withdraw, "field 'btnWithdraw'", TextView.class);
    target.tvWithdrawRule = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_rule, "field 'tvWithdrawRule'", TextView.class);
    target.tvWithdrawRecords = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_records, "field 'tvWithdrawRecords'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithDrawFragment target = this.target;
    // A second call to unbind throws instead of quietly clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binding no longer points at the fragment.
    this.target = null;

    // Nulling every field lets the fragment outlive its view without keeping the old view objects.
    target.descript = null;
    target.tvDiamondNums = null;
    target.divierCenter = null;
    target.zhifubaoUn = null;
    target.rlyBinder = null;
    target.zhifubao = null;
    target.alipayAccount = null;
    target.llyZhifubaoUser = null;
    target.alipayName = null;
    target.rlyBinderSucceed = null;
    target.llBindZfb = null;
    target.recyclerView = null;
    target.tvIncomeMoney = null;
    target.tipsBottom = null;
    target.btnWithdraw = null;
    target.tvWithdrawRule = null;
    target.tvWithdrawRecords = null;
    target.bottomLayout = null;
  }
}
