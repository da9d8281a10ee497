/*
 * Carries no data; an instance is a bare signal, known only by its class.
 */
package com.dratavan.xchat_android_core.music.event;

public class ForeceDownMicMusicEvent {
}
