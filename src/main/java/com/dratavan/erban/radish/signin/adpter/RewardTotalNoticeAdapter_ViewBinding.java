/*
 * Wires RewardTotalNoticeAdapter to its layout. It looks up the four reward cells and the progress
 * view by id and stores them in the target's fields. It also gives each cell a ButterKnife
 * debouncing click listener that forwards to onViewClicked. It keeps its own references to the
 * four cells so that unbind can detach their listeners after clearing the target's fields.
 */
package com.dratavan.erban.radish.signin.adpter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratavan.erban.R;
import com.dratavan.erban.radish.signin.view.RewardProgressView;

public class RewardTotalNoticeAdapter_ViewBinding implements Unbinder {
  private RewardTotalNoticeAdapter target;

  private View firstView;
  private View secondView;
  private View thirdView;
  private View fourthView;

  @UiThread
  public RewardTotalNoticeAdapter_ViewBinding(final RewardTotalNoticeAdapter target, View view) {
    this.target = target;

    View view1;
    // findRequiredView fails with an error naming this description when the id is missing from the
    // layout, so all four cells and the progress view must be present.
    view1 = Utils.findRequiredView(view, R.id.il_first, "field 'vFirst' and method 'onViewClicked'");
    target.vFirst = view1;
    firstView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view1 = Utils.findRequiredView(view, R.id.il_second, "field 'vSecond' and method 'onViewClicked'");
    target.vSecond = view1;
    secondView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view1 = Utils.findRequiredView(view, R.id.il_third, "field 'vThird' and method 'onViewClicked'");
    target.vThird = view1;
    thirdView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view1 = Utils.findRequiredView(view, R.id.il_fourth, "field 'vFourth' and method 'onViewClicked'");
    target.vFourth = view1;
    fourthView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRewardProgressView = Utils.findRequiredViewAsType(view,R.id.reward_progress_view,"field \'mRewardProgressView\'",RewardProgressView.class);
  }

  /**
   * Can be called only once: the target is nulled first, so a second call throws
   * IllegalStateException. Removing the click listeners stops the detached views from calling back
   * into the adapter.
   */
  @Override
  @CallSuper
  public void unbind() {
    RewardTotalNoticeAdapter target = this.target;
    if(target == null)throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.vFirst = null;
    target.vSecond = null;
    target.vThird = null;
    target.vFourth = null;
    target.mRewardProgressView = null;
    firstView.setOnClickListener(null);
    firstView = null;
    secondView.setOnClickListener(null);
    secondView = null;
    thirdView.setOnClickListener(null);
    thirdView = null;
    fourthView.setOnClickListener(null);
    fourthView = null;
  }
}
