package com.dratavan.erban.audio.player;

/**
 * Single-method callback with no arguments or result, usable as a lambda.
 */
public interface SimpleListener {
    void onEvent();
}
