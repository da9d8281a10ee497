/*
 * Binds MoreRecommendActivity's fields to views found by id under the given source view, and
 * routes clicks on the back and search views to target.onClick. A required view that is missing,
 * or has the wrong type, fails at construction with a message naming the field. unbind clears
 * every field and listener and detaches the target.
 */
package com.dratavan.erban.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.magicindicator.MagicIndicator;

public class MoreRecommendActivity_ViewBinding implements Unbinder {
  private MoreRecommendActivity target;

  /**
   * Kept only so unbind can remove the click listeners set here.
   */
  private View backView;
  private View searchView;

  @UiThread
  public MoreRecommendActivity_ViewBinding(MoreRecommendActivity target, View source) {
    this.target = target;

    // The description string appears in the error raised when the view is missing.
    View backRes =
        Utils.findRequiredView(
            source,
            R.id.img_back,
            "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(
            backRes,
            R.id.img_back,
            "field 'imgBack'",
            ImageView.class);
    backView = backRes;
    // DebouncingOnClickListener forwards to doClick with the clicked view, so onClick can switch
    // on its id.
    backRes.setOnClickListener(
        new DebouncingOnClickListener() {
              @Override
              public void doClick(View clickedView) {
                target.onClick(clickedView);
              }
        });
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'",
        MagicIndicator.class);
    View searchRes = Utils.findRequiredView(source, R.id.img_search, "field 'imgSearch' and method 'onClick'");
    // imgSearch is declared as a plain View, so no cast is needed.
    target.imgSearch = searchRes;
    searchView = searchRes;
    searchRes.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreRecommendActivity target = this.target;
    // A second unbind finds target null and throws, so unbind must run at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.magicIndicator = null;
    target.imgSearch = null;
    target.llTop = null;
    target.viewPager = null;

    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
