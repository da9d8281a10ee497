/*
 * Binds the views of a BottleLayout to its fields and releases them again. The constructor looks
 * up eleven views in the given source view by resource id and assigns each to the matching field
 * of the target. unbind drops the target and sets those same fields to null. unbind may succeed
 * only once.
 */
package com.dratavan.erban.audio.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.common.widget.CircleImageView;

public class BottleLayout_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private BottleLayout target;

  @UiThread
  public BottleLayout_ViewBinding(BottleLayout target, View source) {
    this.target = target;

    // Each lookup uses Butter Knife's required-view helper, which throws if the id is absent from
    // source or the view is not of the given class; the quoted text names the field in that error.
    target.civAvatarBg = Utils.findRequiredViewAsType(source, R.id.civ_avatar_bg, "field 'civAvatarBg'", CircleImageView.class);
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
    target.svgaVoiceBubble = Utils.findRequiredViewAsType(source, R.id.svga_voice_bubble, "field 'svgaVoiceBubble'", SVGAImageView.class);
    target.svgaVoiceBottle = Utils.findRequiredViewAsType(source, R.id.svga_voice_bottle, "field 'svgaVoiceBottle'", SVGAImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.stvConstellation = Utils.findRequiredViewAsType(source, R.id.stv_constellation, "field 'stvConstellation'", SuperTextView.class);
    target.stvLocation = Utils.findRequiredViewAsType(source, R.id.stv_location, "field 'stvLocation'", SuperTextView.class);
    target.plivPlay = Utils.findRequiredViewAsType(source, R.id.pliv_play, "field 'plivPlay'", PlayLoadingImageView.class);
    target.tvLikeValue = Utils.findRequiredViewAsType(source, R.id.tv_like_value, "field 'tvLikeValue'", TextView.class);
    target.ivReport = Utils.findRequiredViewAsType(source, R.id.iv_report, "field 'ivReport'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottleLayout target = this.target;
    // Clearing target before nulling the fields makes any later unbind call fail here instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released even while the layout object lives on.
    target.civAvatarBg = null;
    target.civAvatar = null;
    target.svgaVoiceBubble = null;
    target.svgaVoiceBottle = null;
    target.tvNick = null;
    target.ivGender = null;
    target.stvConstellation = null;
    target.stvLocation = null;
    target.plivPlay = null;
    target.tvLikeValue = null;
    target.ivReport = null;
  }
}
