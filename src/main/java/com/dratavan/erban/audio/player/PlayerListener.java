/*
 * Callbacks AudioPlayer gives for one playback: start, prepared, position ticks in milliseconds,
 * completion and error.
 */
package com.dratavan.erban.audio.player;

public interface PlayerListener {
    void onCompletion();

    void onError(String message);

    void onPrepared();

    void onProgress(long position);

    void onStart();
}
