package com.dratavan.xchat_android_core.manager.event;

/**
 * The room's web page (e.g. first charge) was closed.
 */
public class RoomWebViewFinishEvent {
}
