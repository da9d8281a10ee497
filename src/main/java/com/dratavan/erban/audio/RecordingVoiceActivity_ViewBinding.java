/*
 * Fills the eight bound view fields of RecordingVoiceActivity from a source view by id, and later
 * clears them. The constructor does the lookups, and unbind nulls the fields and may run only
 * once.
 */
package com.dratavan.erban.audio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;
import com.dratavan.erban.audio.widget.RingProgressView;
import com.dratavan.erban.audio.widget.VoiceCardRecyclerView;
import com.dratavan.erban.audio.widget.VoiceWave;

public class RecordingVoiceActivity_ViewBinding implements Unbinder {
  private RecordingVoiceActivity target;

  @UiThread
  public RecordingVoiceActivity_ViewBinding(RecordingVoiceActivity target, View source) {
    this.target = target;

    target.recyclerViewCard = Utils.findRequiredViewAsType(source, R.id.recycler_view_card, "field 'recyclerViewCard'", VoiceCardRecyclerView.class);
    target.tvRecordHint = Utils.findRequiredViewAsType(source, R.id.tv_record_hint, "field 'tvRecordHint'", TextView.class);
    target.tvRecordChronometer = Utils.findRequiredViewAsType(source, R.id.tv_record_chronometer, "field 'tvRecordChronometer'", Chronometer.class);
    target.tvRecordLeftIcon = Utils.findRequiredViewAsType(source, R.id.tv_record_left_icon, "field 'tvRecordLeftIcon'", TextView.class);
    target.viewProgress = Utils.findRequiredViewAsType(source, R.id.view_progress, "field 'viewProgress'", RingProgressView.class);
    target.ivRecordCenterIcon = Utils.findRequiredViewAsType(source, R.id.iv_record_center_icon, "field 'ivRecordCenterIcon'", ImageView.class);
    target.tvRecordRightIcon = Utils.findRequiredViewAsType(source, R.id.tv_record_right_icon, "field 'tvRecordRightIcon'", TextView.class);
    target.voiceWave = Utils.findRequiredViewAsType(source, R.id.voice_wave, "field 'voiceWave'", VoiceWave.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingVoiceActivity target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer holds its views after unbinding.
    target.recyclerViewCard = null;
    target.tvRecordHint = null;
    target.tvRecordChronometer = null;
    target.tvRecordLeftIcon = null;
    target.viewProgress = null;
    target.ivRecordCenterIcon = null;
    target.tvRecordRightIcon = null;
    target.voiceWave = null;
  }
}
