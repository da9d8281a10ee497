/*
 * Butter Knife view binding for VoiceMatchActivity: the constructor finds nine views under the
 * given root by id and stores each, cast to its expected type, in the activity's fields, and
 * unbind sets those fields back to null. The binding keeps the activity in target until unbind,
 * and unbind may succeed only once.
 */
package com.dratavan.erban.audio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.dratavan.erban.R;
import com.dratavan.erban.audio.view.BottleContainer;
import com.dratavan.erban.base.TitleBar;

public class VoiceMatchActivity_ViewBinding implements Unbinder {
  private VoiceMatchActivity target;
  
  /**
   * Every lookup is required: findRequiredViewAsType throws if the id is absent under source or
   * the view has another type, and the quoted field name goes into that error message.
   */
  @UiThread
  public VoiceMatchActivity_ViewBinding(VoiceMatchActivity target, View source) {
    this.target = target;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.bottleContainer = Utils.findRequiredViewAsType(source, R.id.fl_group_content, "field 'bottleContainer'", BottleContainer.class);
    target.flStatusParent = Utils.findRequiredViewAsType(source, R.id.fl_status_parent, "field 'flStatusParent'", FrameLayout.class);
    target.ivDontLike = Utils.findRequiredViewAsType(source, R.id.iv_group_dont_like, "field 'ivDontLike'", ImageView.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_group_like, "field 'ivLike'", ImageView.class);
    target.groupVoiceLayout = Utils.findRequiredViewAsType(source, R.id.group_voice_layout, "field 'groupVoiceLayout'", Group.class);
    target.svgaGroupVoiceLike = Utils.findRequiredViewAsType(source, R.id.svga_group_voice_like, "field 'svgaGroupVoiceLike'", SVGAImageView.class);
    target.layoutMyVoiceEntrance = Utils.findRequiredViewAsType(source, R.id.layout_my_voice_entrance, "field 'layoutMyVoiceEntrance'", FrameLayout.class);
    target.tvMyVoiceEntrance = Utils.findRequiredViewAsType(source, R.id.tv_my_voice_entrance, "field 'tvMyVoiceEntrance'", TextView.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    VoiceMatchActivity voiceMatchActivity = this.target;
    if (voiceMatchActivity != null) {
      // Clearing target first makes a second unbind skip this branch and reach the exception
      // below, instead of nulling the fields twice.
      this.target = null;
      voiceMatchActivity.titleBar = null;
      voiceMatchActivity.bottleContainer = null;
      voiceMatchActivity.flStatusParent = null;
      voiceMatchActivity.ivDontLike = null;
      voiceMatchActivity.ivLike = null;
      voiceMatchActivity.groupVoiceLayout = null;
      voiceMatchActivity.svgaGroupVoiceLike = null;
      voiceMatchActivity.layoutMyVoiceEntrance = null;
      voiceMatchActivity.tvMyVoiceEntrance = null;
      return;
    } 
    // Reached only when target is already null, that is on a repeated unbind call.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
