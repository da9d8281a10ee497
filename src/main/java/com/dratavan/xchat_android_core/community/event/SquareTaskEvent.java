package com.dratavan.xchat_android_core.community.event;

/**
 * The square asks the main screen to open the publish task.
 */
public class SquareTaskEvent {
}
