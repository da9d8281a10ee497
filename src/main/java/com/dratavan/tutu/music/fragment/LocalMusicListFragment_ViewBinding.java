/*
 * Butter Knife view binder for LocalMusicListFragment: the constructor looks up each bound id in
 * the inflated root and assigns the view to the matching fragment field, and unbind() nulls the
 * same twelve fields. The description strings name the field in the error raised when a required
 * view is absent.
 */
package com.dratavan.tutu.music.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dratavan.erban.R;

public class LocalMusicListFragment_ViewBinding implements Unbinder {
    private LocalMusicListFragment target;

    @UiThread
    public LocalMusicListFragment_ViewBinding(LocalMusicListFragment target, View source) {
        this.target = target;

        target.musicPlayPauseBtn = Utils.findRequiredViewAsType(source, R.id.music_play_pause_btn, "field 'musicPlayPauseBtn'", ImageView.class);
        target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
        target.sbAudio = Utils.findRequiredViewAsType(source, R.id.sb_audio, "field 'sbAudio'", SeekBar.class);
        target.musicPlayPauseLayout = Utils.findRequiredView(source, R.id.music_play_pause_layout, "field 'musicPlayPauseLayout'");
        target.musicAdjustVoiceLayout = Utils.findRequiredView(source, R.id.music_adjust_voice_layout, "field 'musicAdjustVoiceLayout'");
        target.addLocalMusicView = Utils.findRequiredViewAsType(source, R.id.tv_empty_option, "field 'addLocalMusicView'", TextView.class);
        target.addShareMusicView = Utils.findRequiredViewAsType(source, R.id.tv_share_music_option, "field 'addShareMusicView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.in_empty_bg, "field 'emptyView'");
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.contentView = Utils.findRequiredView(source, R.id.ll_content, "field 'contentView'");
        target.tvSongNum = Utils.findRequiredViewAsType(source, R.id.tv_song_num, "field 'tvSongNum'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LocalMusicListFragment target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the destroyed view hierarchy; any
        // later use of them by the fragment sees null.
        target.musicPlayPauseBtn = null;
        target.songName = null;
        target.sbAudio = null;
        target.musicPlayPauseLayout = null;
        target.musicAdjustVoiceLayout = null;
        target.addLocalMusicView = null;
        target.addShareMusicView = null;
        target.recyclerView = null;
        target.emptyView = null;
        target.refreshLayout = null;
        target.contentView = null;
        target.tvSongNum = null;
    }
}
