/*
 * Abstract holder of a static bindListener method that takes a PlayerListener and does nothing.
 */
package com.dratavan.erban.audio.player;

public abstract class PlayerUtils {
    public static void bindListener(PlayerListener playerListener) {
    }
}
