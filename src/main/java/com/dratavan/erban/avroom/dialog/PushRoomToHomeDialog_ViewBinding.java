/*
 * Looks up the five views of PushRoomToHomeDialog by id in the given root and assigns them to the
 * dialog's fields; unbind sets those fields back to null.
 */
package com.dratavan.erban.avroom.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class PushRoomToHomeDialog_ViewBinding implements Unbinder {
  private PushRoomToHomeDialog target;

  /**
   * findRequiredViewAsType fails when a view is missing or has another type, and the description
   * string names the field in that error.
   */
  @UiThread
  public PushRoomToHomeDialog_ViewBinding(PushRoomToHomeDialog target, View source) {
    this.target = target;

    target.tvRoomTag = Utils.findRequiredViewAsType(source, R.id.room_tag, "field 'tvRoomTag'", TextView.class);
    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'tvRoomName'", TextView.class);
    target.tvSurplusMoney = Utils.findRequiredViewAsType(source, R.id.surplus_money, "field 'tvSurplusMoney'", TextView.class);
    target.etSlogan = Utils.findRequiredViewAsType(source, R.id.room_slogan, "field 'etSlogan'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushRoomToHomeDialog target = this.target;
    // unbind may run only once, because the first call clears target and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRoomTag = null;
    target.tvRoomName = null;
    target.tvSurplusMoney = null;
    target.etSlogan = null;
    target.btnSend = null;
  }
}
