/*
 * A horizontal strip that shows PlayerModel's current song and drives it: the play button chooses
 * pause, resume or next by the player's state, the next button calls playNext, and negative return
 * codes become toasts. The constructor registers the view on the default EventBus, and each
 * playing, pause or stop event redraws it on the main thread. The owner must call release,
 * otherwise the bus keeps holding the view.
 */
package com.dratavan.tutu.music.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.music.db.bean.LocalMusicBean;
import com.dratavan.xchat_android_core.music.event.MusicPauseEvent;
import com.dratavan.xchat_android_core.music.event.MusicPlayingEvent;
import com.dratavan.xchat_android_core.music.event.MusicStopEvent;
import com.dratavan.xchat_android_core.music.model.PlayerModel;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The room's music strip: the current song's name, play/pause and next buttons over PlayerModel,
 * and a more button handed to the owner. It follows the player's playing, pause and stop events
 * from creation until release.
 */
public class MusicPlayerView extends LinearLayout {
    private TextView tvSongName;
    private ImageView ivPlay;
    /**
     * Null until the owner sets it; while null a tap on more does nothing.
     */
    private OnMoreBtnClickListener onMoreBtnClickListener;

    public MusicPlayerView(Context context) {
        this(context, null);
    }

    public MusicPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_music_player_view, this, true);
        tvSongName = findViewById(R.id.tv_music_name);
        ivPlay = findViewById(R.id.iv_music_play);
        ivPlay.setOnClickListener(v -> togglePlay());
        // Only a failure toast comes from here; the label and icon are redrawn only by updateView,
        // which runs on the bus events.
        findViewById(R.id.iv_music_next).setOnClickListener(v -> showResult(PlayerModel.get().playNext()));
        findViewById(R.id.iv_music_more).setOnClickListener(v -> {
            if (onMoreBtnClickListener != null) {
                onMoreBtnClickListener.onMoreBtnClick();
            }
        });
        // Registered in the constructor, so every instance, even one never attached to a window,
        // stays on the bus until release.
        EventBus.getDefault().register(this);
        updateView();
    }

    public void setOnMoreBtnClick(OnMoreBtnClickListener onMoreBtnClickListener) {
        this.onMoreBtnClickListener = onMoreBtnClickListener;
    }

    /**
     * Stops following the player; the music itself keeps playing.
     */
    public void release() {
        // The isRegistered check lets release be called more than once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Playing pauses; paused resumes the current song; stopped starts the list from its first
     * song.
     */
    private void togglePlay() {
        PlayerModel playerModel = PlayerModel.get();
        // State 1 is the one updateView draws with the pause icon.
        if (playerModel.getState() == 1) {
            playerModel.pause();
        } else if (playerModel.getState() == 2 && playerModel.getCurrent() != null) {
            showResult(playerModel.play(null));
        } else {
            // Any other state, or no current song, goes to playNext; an empty list gives -3.
            showResult(playerModel.playNext());
        }
    }

    /**
     * -3 is PlayerModel's empty playlist; -1 and -2 a song the engine could not start.
     */
    private void showResult(int result) {
        // -3 has its own message, any other negative value the general failure; zero or more shows
        // nothing.
        if (result == -3) {
            ToastUtils.show(getContext().getString(R.string.music_player_list_empty));
        } else if (result < 0) {
            ToastUtils.show(getContext().getString(R.string.music_player_play_failed));
        }
    }

    private void updateView() {
        PlayerModel playerModel = PlayerModel.get();
        LocalMusicBean current = playerModel.getCurrent();
        tvSongName.setText(current != null ? current.getSongName()
                : getContext().getString(R.string.music_player_no_song));
        // The pause icon shows only in state 1; every other state shows play.
        ivPlay.setImageResource(playerModel.getState() == 1
                ? R.drawable.icon_music_pause : R.drawable.icon_music_play);
    }

    /**
     * MAIN delivers on the UI thread, so the views can be touched here whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPlaying(MusicPlayingEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicPause(MusicPauseEvent event) {
        updateView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicStop(MusicStopEvent event) {
        updateView();
    }

    public interface OnMoreBtnClickListener {
        void onMoreBtnClick();
    }
}
