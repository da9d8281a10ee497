/*
 * Holds the view lookups for UserAvatarWithHeadDressView. The constructor finds five required
 * views in source by ID and assigns them to the target's fields. unbind() nulls those fields and
 * the target reference, so a second unbind fails.
 */
package com.dratavan.erban.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;

public class UserAvatarWithHeadDressView_ViewBinding implements Unbinder {
  private UserAvatarWithHeadDressView target;

  @UiThread
  public UserAvatarWithHeadDressView_ViewBinding(UserAvatarWithHeadDressView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the ID is missing or the view has another type. The
    // quoted field name goes into that error message.
    target.ivShadow = Utils.findRequiredViewAsType(source, R.id.iv_shadow, "field 'ivShadow'", ImageView.class);
    target.ivStroke = Utils.findRequiredViewAsType(source, R.id.iv_stroke, "field 'ivStroke'", ImageView.class);
    target.ciUserAvatar = Utils.findRequiredViewAsType(source, R.id.ci_user_avatar, "field 'ciUserAvatar'", CircleImageView.class);
    target.ivAvatarHeadWear = Utils.findRequiredViewAsType(source, R.id.iv_avatar_head_wear, "field 'ivAvatarHeadWear'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAvatarWithHeadDressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivShadow = null;
    target.ivStroke = null;
    target.ciUserAvatar = null;
    target.ivAvatarHeadWear = null;
    target.container = null;
  }
}
