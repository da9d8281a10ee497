/*
 * Binds CommunityNoticeAct's refresh layout and list by view id, and clears them again on unbind.
 * The constructor fails fast if either required view is missing or has the wrong type. unbind may
 * run only once: it drops its target first, so a second call throws IllegalStateException.
 */
package com.dratavan.erban.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dratavan.erban.R;

public class CommunityNoticeAct_ViewBinding implements Unbinder {
  private CommunityNoticeAct target;

  @UiThread
  public CommunityNoticeAct_ViewBinding(CommunityNoticeAct target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityNoticeAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
