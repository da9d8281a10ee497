/*
 * Fills RoomOperationDialog's two view fields by looking up rv_opt_list and music_player_view in
 * the source view, and fails if either view is missing or has the wrong type. unbind clears those
 * fields and the target reference, so calling unbind again throws IllegalStateException.
 */
package com.dratavan.erban.avroom.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dratavan.erban.R;
import com.dratavan.tutu.music.widget.MusicPlayerView;

public class RoomOperationDialog_ViewBinding implements Unbinder {
  private RoomOperationDialog target;

  @UiThread
  public RoomOperationDialog_ViewBinding(RoomOperationDialog target, View source) {
    this.target = target;

    target.rvOPtList = Utils.findRequiredViewAsType(source, R.id.rv_opt_list, "field 'rvOPtList'", RecyclerView.class);
    target.musicPlayerView = Utils.findRequiredViewAsType(source, R.id.music_player_view, "field 'musicPlayerView'", MusicPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomOperationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOPtList = null;
    target.musicPlayerView = null;
  }
}
