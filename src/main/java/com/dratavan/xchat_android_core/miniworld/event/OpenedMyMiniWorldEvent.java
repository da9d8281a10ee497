package com.dratavan.xchat_android_core.miniworld.event;

/**
 * The user opened a world of their own; the "my worlds" list reloads.
 */
public class OpenedMyMiniWorldEvent {
}
