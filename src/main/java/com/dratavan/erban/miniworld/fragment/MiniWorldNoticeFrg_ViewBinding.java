/*
 * Connects MiniWorldNoticeFrg's six view fields to views found by id under the given root, and
 * sets them back to null in unbind.
 */
package com.dratavan.erban.miniworld.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;

public class MiniWorldNoticeFrg_ViewBinding implements Unbinder {
  private MiniWorldNoticeFrg target;

  @UiThread
  public MiniWorldNoticeFrg_ViewBinding(MiniWorldNoticeFrg target, View source) {
    this.target = target;

    target.layoutWorldNotice = Utils.findRequiredViewAsType(source, R.id.layout_world_notice, "field 'layoutWorldNotice'", ScrollView.class);
    target.ivWorldNoticeOriginatorAvatar = Utils.findRequiredViewAsType(source, R.id.iv_world_notice_originator_avatar, "field 'ivWorldNoticeOriginatorAvatar'", CircleImageView.class);
    target.tvWorldNoticeOriginatorNick = Utils.findRequiredViewAsType(source, R.id.tv_world_notice_originator_nick, "field 'tvWorldNoticeOriginatorNick'", TextView.class);
    target.tvWorldNoticeTime = Utils.findRequiredViewAsType(source, R.id.tv_world_notice_time, "field 'tvWorldNoticeTime'", TextView.class);
    target.tvWorldNoticeContent = Utils.findRequiredViewAsType(source, R.id.tv_world_notice_content, "field 'tvWorldNoticeContent'", TextView.class);
    target.layoutWorldNoticeNoData = Utils.findRequiredViewAsType(source, R.id.layout_world_notice_no_data, "field 'layoutWorldNoticeNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MiniWorldNoticeFrg target = this.target;
    // target is cleared before the fields, so a second unbind throws IllegalStateException instead
    // of running twice. MiniWorldNoticeFrg uses viewsFound to avoid touching the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutWorldNotice = null;
    target.ivWorldNoticeOriginatorAvatar = null;
    target.tvWorldNoticeOriginatorNick = null;
    target.tvWorldNoticeTime = null;
    target.tvWorldNoticeContent = null;
    target.layoutWorldNoticeNoData = null;
  }
}
