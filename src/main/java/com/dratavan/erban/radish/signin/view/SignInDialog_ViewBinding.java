/*
 * Connects SignInDialog's annotated fields to the views under a given root, and routes clicks on
 * the task-center text and the sign-in button to onViewClicked. The constructor fills every field
 * and attaches the two listeners, keeping the clickable views in its own fields. unbind later
 * nulls the dialog's fields and removes those listeners. A binding can be unbound only once, since
 * the first call drops its target.
 */
package com.dratavan.erban.radish.signin.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class SignInDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private SignInDialog target;

  /**
   * Kept so that unbind can remove the click listener attached to the task-center view.
   */
  private View viewTaskCenter;

  /**
   * Kept so that unbind can remove the click listener attached to the sign-in button.
   */
  private View viewSignInOp;

  @UiThread
  public SignInDialog_ViewBinding(final SignInDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and this text names the field
    // and method in the error. castView fails in the same way if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_task_center, "field 'tvTaskCenter' and method 'onViewClicked'");
    target.tvTaskCenter = Utils.castView(view, R.id.tv_task_center, "field 'tvTaskCenter'", TextView.class);
    viewTaskCenter = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the current one, so a quick double tap produces one onViewClicked call, not two sign-in
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each lookup both finds the view and checks its type, and fails with the quoted field name if
    // either check fails.
    target.ryImg = Utils.findRequiredViewAsType(source, R.id.ry_img, "field 'ryImg'", RecyclerView.class);
    target.tvDayFive = Utils.findRequiredViewAsType(source, R.id.tv_day_five, "field 'tvDayFive'", TextView.class);
    target.tvTipsFive = Utils.findRequiredViewAsType(source, R.id.tv_tips_five, "field 'tvTipsFive'", TextView.class);
    target.imgSelectFive = Utils.findRequiredViewAsType(source, R.id.img_select_five, "field 'imgSelectFive'", ImageView.class);
    target.rlItemFive = Utils.findRequiredViewAsType(source, R.id.rl_item_five, "field 'rlItemFive'", RelativeLayout.class);
    target.tvDaySix = Utils.findRequiredViewAsType(source, R.id.tv_day_six, "field 'tvDaySix'", TextView.class);
    target.tvTipsSix = Utils.findRequiredViewAsType(source, R.id.tv_tips_six, "field 'tvTipsSix'", TextView.class);
    target.tvTipsReward = Utils.findRequiredViewAsType(source, R.id.tv_tips_reward, "field 'tvTipsReward'", TextView.class);
    target.imgSelectSix = Utils.findRequiredViewAsType(source, R.id.img_select_six, "field 'imgSelectSix'", ImageView.class);
    target.rlItemSix = Utils.findRequiredViewAsType(source, R.id.rl_item_six, "field 'rlItemSix'", RelativeLayout.class);
    target.tvDaySeven = Utils.findRequiredViewAsType(source, R.id.tv_day_seven, "field 'tvDaySeven'", TextView.class);
    target.tvTipsSeven = Utils.findRequiredViewAsType(source, R.id.tv_tips_seven, "field 'tvTipsSeven'", TextView.class);
    target.imgSelectSeven = Utils.findRequiredViewAsType(source, R.id.img_select_seven, "field 'imgSelectSeven'", ImageView.class);
    target.rlItemSeven = Utils.findRequiredViewAsType(source, R.id.rl_item_seven, "field 'rlItemSeven'", RelativeLayout.class);
    target.llSignItem = Utils.findRequiredViewAsType(source, R.id.ll_sign_item, "field 'llSignItem'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sign_in_op, "field 'tvSignInOp' and method 'onViewClicked'");
    target.tvSignInOp = Utils.castView(view, R.id.tv_sign_in_op, "field 'tvSignInOp'", TextView.class);
    viewSignInOp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInDialog target = this.target;
    // A second call fails here instead of passing quietly, because the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTaskCenter = null;
    target.ryImg = null;
    target.tvDayFive = null;
    target.tvTipsFive = null;
    target.imgSelectFive = null;
    target.rlItemFive = null;
    target.tvDaySix = null;
    target.tvTipsSix = null;
    target.tvTipsReward = null;
    target.imgSelectSix = null;
    target.rlItemSix = null;
    target.tvDaySeven = null;
    target.tvTipsSeven = null;
    target.imgSelectSeven = null;
    target.rlItemSeven = null;
    target.llSignItem = null;
    target.tvSignInOp = null;

    // The listeners are removed so the views stop holding a reference back to the dialog through
    // onViewClicked.
    viewTaskCenter.setOnClickListener(null);
    viewTaskCenter = null;
    viewSignInOp.setOnClickListener(null);
    viewSignInOp = null;
  }
}
