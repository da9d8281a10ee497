/*
 * Binds MoreRecommendFragment's views by id and routes taps on the back and search views to the
 * fragment's onClick. The constructor looks up every field in the source view and throws if a
 * required view is missing or has the wrong type. The two views that get click listeners are also
 * kept here, so unbind can detach those listeners after it has nulled the target's fields. unbind
 * may run only once; a second call throws IllegalStateException.
 */
package com.dratavan.erban.home.fragment;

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
import com.dratavan.erban.ui.widget.rollviewpager.RollPagerView;

public class MoreRecommendFragment_ViewBinding implements Unbinder {
  private MoreRecommendFragment target;

  /**
   * Kept only so unbind can remove the listener set on the back view.
   */
  private View backClickListenerView;

  private View searchClickListenerView;

  @UiThread
  public MoreRecommendFragment_ViewBinding(final MoreRecommendFragment target, View source) {
    this.target = target;

    target.LayoutTop = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'LayoutTop'", LinearLayout.class);
    View view;
    // Looked up as a plain View first and then cast, because the same view also gets a click
    // listener.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    backClickListenerView = view;
    // DebouncingOnClickListener ignores further taps until the main thread has run once more after
    // a click, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    view = Utils.findRequiredView(source, R.id.img_search, "field 'imgSearch' and method 'onClick'");
    // The fragment declares this field as a View, so no cast is needed.
    target.imgSearch = view;
    searchClickListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.rollView = Utils.findRequiredViewAsType(source, R.id.roll_view, "field 'rollView'", RollPagerView.class);
    target.ll_banner = Utils.findRequiredViewAsType(source, R.id.ll_banner, "field 'll_banner'", LinearLayout.class);
    target.view_banner1 = Utils.findRequiredViewAsType(source, R.id.banner1, "field 'view_banner1'", ImageView.class);
    target.view_banner2 = Utils.findRequiredViewAsType(source, R.id.banner2, "field 'view_banner2'", ImageView.class);
    target.view_banner3 = Utils.findRequiredViewAsType(source, R.id.banner3, "field 'view_banner3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreRecommendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LayoutTop = null;
    target.imgBack = null;
    target.magicIndicator = null;
    target.imgSearch = null;
    target.llTop = null;
    target.viewPager = null;
    target.rollView = null;
    target.ll_banner = null;
    target.view_banner1 = null;
    target.view_banner2 = null;
    target.view_banner3 = null;

    // Detaching the listeners stops views that may outlive the binding from calling back into the
    // fragment.
    backClickListenerView.setOnClickListener(null);
    backClickListenerView = null;
    searchClickListenerView.setOnClickListener(null);
    searchClickListenerView = null;
  }
}
