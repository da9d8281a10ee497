/*
 * Finds the five views of the invite dialog's layout by id and stores them in
 * SignInviteFriendDialog's fields, failing if any view is missing or has another type. unbind
 * nulls those fields and drops the target, so a second call throws IllegalStateException. No click
 * listeners are attached here, because the dialog wires its confirm button itself.
 */
package com.dratavan.erban.radish.signin.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class SignInviteFriendDialog_ViewBinding implements Unbinder {
  private SignInviteFriendDialog target;

  @UiThread
  public SignInviteFriendDialog_ViewBinding(SignInviteFriendDialog target, View source) {
    this.target = target;

    target.ryNewFriend = Utils.findRequiredViewAsType(source, R.id.ry_new_friend, "field 'ryNewFriend'", RecyclerView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.ryInvite = Utils.findRequiredViewAsType(source, R.id.ry_invite, "field 'ryInvite'", RecyclerView.class);
    target.imgConfirm = Utils.findRequiredViewAsType(source, R.id.img_confirm, "field 'imgConfirm'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInviteFriendDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryNewFriend = null;
    target.tvName = null;
    target.tvId = null;
    target.ryInvite = null;
    target.imgConfirm = null;
  }
}
