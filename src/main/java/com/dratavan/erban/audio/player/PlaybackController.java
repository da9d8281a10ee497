/*
 * Singleton that pauses and resumes an AudioPlayer it creates, remembering in resumeState how
 * playback was interrupted so resume can undo it. createPlayer must be called before pause or
 * resume, since both use the player without a null check.
 */
package com.dratavan.erban.audio.player;

public class PlaybackController {
    private AudioPlayer player;
    // 1: playback was still preparing and is replayed on resume, 2: playback was paused and is resumed
    private int resumeState = 0;

    public interface PauseCallback {
        void onState(int state);
    }

    public interface ResumeCallback {
        void onState(int state);
    }

    private static final class InstanceHolder {
        public static final PlaybackController INSTANCE = new PlaybackController();

        private InstanceHolder() {
        }
    }

    public static PlaybackController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AudioPlayer getPlayer() {
        return this.player;
    }

    public void createPlayer() {
        this.player = new AudioPlayer();
        this.player.onDestroy();
    }

    /**
     * With resumeState 0 nothing is restarted but 0 is still passed to the callback; the state is
     * set back to 0 after the callback, so each pause is undone at most once.
     */
    public void resume(ResumeCallback resumeCallback) {
        if (this.resumeState == 2) {
            getInstance().getPlayer().resume();
        } else if (this.resumeState == 1) {
            getInstance().getPlayer().replay();
        }
        if (resumeCallback != null) {
            resumeCallback.onState(this.resumeState);
        }
        this.resumeState = 0;
    }

    /**
     * Playing wins over preparing: a playing player is paused (2), one still preparing is torn
     * down by stopPlayback and marked for replay (1); otherwise resumeState keeps its earlier
     * value, which the callback then receives.
     */
    public void pause(PauseCallback pauseCallback) {
        if (getInstance().getPlayer().isPlaying()) {
            getInstance().getPlayer().pause();
            this.resumeState = 2;
        } else if (getInstance().getPlayer().isPreparing()) {
            getInstance().getPlayer().stopPlayback();
            this.resumeState = 1;
        }
        if (pauseCallback != null) {
            pauseCallback.onState(this.resumeState);
        }
    }

    public void release() {
        if (this.player != null) {
            this.player.release();
        }
    }
}
