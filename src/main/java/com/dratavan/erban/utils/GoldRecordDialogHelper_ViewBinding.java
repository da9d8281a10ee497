/*
 * Binds and unbinds GoldRecordDialogHelper's view fields: the constructor looks up each view in
 * source by id and stores it in the matching field, and unbind clears them again. It serves the
 * ButterKnife.bind(this, view) call in the helper's show method.
 */
package com.dratavan.erban.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;

public class GoldRecordDialogHelper_ViewBinding implements Unbinder {
  private GoldRecordDialogHelper target;

  @UiThread
  public GoldRecordDialogHelper_ViewBinding(GoldRecordDialogHelper target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if an id is missing from the layout or its view has another
    // type, so the layout must contain all seven views.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.llTimeSelect = Utils.findRequiredViewAsType(source, R.id.ll_time_select, "field 'llTimeSelect'", LinearLayout.class);
    target.divideInto = Utils.findRequiredViewAsType(source, R.id.divide_into, "field 'divideInto'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
    target.doSearch = Utils.findRequiredViewAsType(source, R.id.do_search, "field 'doSearch'", Button.class);
    target.notToSure = Utils.findRequiredViewAsType(source, R.id.not_to_sure, "field 'notToSure'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoldRecordDialogHelper target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.llTimeSelect = null;
    target.divideInto = null;
    target.startTime = null;
    target.endTime = null;
    target.doSearch = null;
    target.notToSure = null;
  }
}
