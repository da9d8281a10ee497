/*
 * Plays one audio source at a time through an Android MediaPlayer and reports its lifecycle to a
 * PlayerListener. play first tears down any previous player with reset, then prepares the new
 * source asynchronously; MediaPlayer callbacks post numbered messages to a Handler, which calls
 * the listener on the handler's thread and, once prepared, polls the position every 500 ms. reset,
 * stop and release free the player and drop queued messages, the listener and the source, while
 * stopPlayback frees the player but keeps listener and source so replay can start it again.
 * getInstance returns a lazily created shared instance; other instances can also be constructed.
 */
package com.dratavan.erban.audio.player;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;

public class AudioPlayer {
    private String dataSource;
    // Messages: 1 error, 2 progress tick, 3 completion, 4 prepared
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    if (AudioPlayer.this.listener != null) {
                        AudioPlayer.this.listener.onError("播放出错了");
                        break;
                    }
                    break;
                case 2:
                    if (!(AudioPlayer.this.listener == null || AudioPlayer.this.mediaPlayer == null)) {
                        AudioPlayer.this.listener.onProgress((long) AudioPlayer.this.mediaPlayer.getCurrentPosition());
                    }
                    // The tick reposts itself every 500 ms until removeMessages(2) or reset
                    // removes it, and it keeps going even while listener or player is null.
                    sendEmptyMessageDelayed(2, 500);
                    break;
                case 3:
                    AudioPlayer.this.preparing = false;
                    if (AudioPlayer.this.listener != null) {
                        AudioPlayer.this.listener.onCompletion();
                        break;
                    }
                    break;
                case 4:
                    AudioPlayer.this.preparing = false;
                    if (AudioPlayer.this.listener != null) {
                        AudioPlayer.this.listener.onPrepared();
                    }
                    // The progress loop starts only after onPrepared, so onProgress never comes
                    // before it.
                    AudioPlayer.this.handler.sendEmptyMessage(2);
                    break;
            }
        }
    };
    private boolean looping;
    private MediaPlayer mediaPlayer;
    private PlayerListener listener;
    private boolean paused = false;
    private boolean preparing = false;

    /**
     * The holder class is initialized on the first getInstance call, so INSTANCE is created lazily
     * and exactly once under JVM class-initialization rules.
     */
    private static final class InstanceHolder {
        public static final AudioPlayer INSTANCE = new AudioPlayer();

        private InstanceHolder() {
        }
    }

    public static AudioPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void stop() {
        reset();
    }

    public void release() {
        reset();
    }

    public void onDestroy() {
    }

    public boolean isPreparing() {
        return this.preparing;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void play(String dataSource, PlayerListener playerListener) {
        play(dataSource, false, playerListener);
    }

    /**
     * Works only after stopPlayback, which keeps listener and dataSource; after reset both are
     * null and this does nothing.
     */
    public void replay() {
        if (this.listener != null && !TextUtils.isEmpty(this.dataSource)) {
            play(this.dataSource, this.looping, this.listener);
        }
    }

    public void play(String dataSource, boolean looping, PlayerListener playerListener) {
        // reset drops the previous listener and its queued messages first, so the old listener
        // gets no further callbacks; onStart then reaches the new listener before preparation
        // begins.
        reset();
        this.listener = playerListener;
        if (this.listener != null) {
            this.listener.onStart();
        }
        this.dataSource = dataSource;
        this.looping = looping;
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setLooping(looping);
        this.mediaPlayer.setAudioStreamType(3);
        try {
            this.mediaPlayer.setDataSource(dataSource);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // preparing is set before prepareAsync so that a reset during preparation detaches the
        // callbacks and skips stop().
        this.preparing = true;
        try {
            this.mediaPlayer.prepareAsync();
        } catch (Exception e2) {
            e2.printStackTrace();
            this.preparing = false;
            // The error goes through the handler like every other event, so onError arrives on the
            // handler's thread.
            this.handler.sendEmptyMessage(1);
        }
        this.mediaPlayer.setOnPreparedListener(player -> {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.start();
            }
            this.preparing = false;
            this.handler.sendEmptyMessage(4);
        });
        this.mediaPlayer.setOnErrorListener((player, what, extra) -> {
            this.handler.sendEmptyMessage(1);
            // Returning false tells MediaPlayer the error was not handled, which makes it call the
            // completion listener too, so a failure can yield onError followed by onCompletion.
            return false;
        });
        this.mediaPlayer.setOnCompletionListener(player -> {
            // Removing the tick before posting completion keeps any onProgress from following
            // onCompletion.
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessage(3);
        });
    }

    public void reset() {
        // A null token removes every pending message, including the progress tick and any
        // unhandled error or completion.
        this.handler.removeCallbacksAndMessages(null);
        if (this.mediaPlayer != null) {
            // While still preparing, the callbacks are detached so a preparation finishing late
            // cannot start playback or post messages.
            if (this.preparing) {
                this.mediaPlayer.setOnPreparedListener(null);
                this.mediaPlayer.setOnErrorListener(null);
                this.mediaPlayer.setOnCompletionListener(null);
            }
            if (this.mediaPlayer.isPlaying() && !this.preparing) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.preparing = false;
        this.paused = false;
        // Messages already queued were removed above, so none of them reach a later listener.
        this.listener = null;
        this.dataSource = null;
    }

    /**
     * Unlike reset, listener, dataSource, looping and paused survive here, which is what lets
     * PlaybackController replay a playback interrupted during preparation.
     */
    public void stopPlayback() {
        this.handler.removeMessages(2);
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.setOnErrorListener(null);
            this.mediaPlayer.setOnPreparedListener(null);
            this.mediaPlayer.setOnCompletionListener(null);
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.preparing = false;
    }

    public void pause() {
        // paused becomes true only when something was actually playing.
        if (this.mediaPlayer != null && isPlaying()) {
            this.mediaPlayer.pause();
            this.paused = true;
        }
    }

    /**
     * start is called whenever a player exists, with no check of its state, and paused is cleared.
     */
    public void resume() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            this.paused = false;
        }
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    public long getDuration() {
        // Returns 0 when no player exists; otherwise the MediaPlayer duration in milliseconds.
        return this.mediaPlayer == null ? 0 : (long) this.mediaPlayer.getDuration();
    }
}
