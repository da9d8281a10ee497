/*
 * Generated ButterKnife binding that fills UserGiftAchievementFrg's recyclerView from the inflated
 * view and clears it again on unbind.
 */
package com.dratavan.erban.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.widget.ReCycleViewMain;

public class UserGiftAchievementFrg_ViewBinding implements Unbinder {
  private UserGiftAchievementFrg target;

  @UiThread
  public UserGiftAchievementFrg_ViewBinding(UserGiftAchievementFrg target, View source) {
    this.target = target;

    // Throws if the view with id recycler_view is missing or not a ReCycleViewMain, naming the
    // field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ReCycleViewMain.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGiftAchievementFrg target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
