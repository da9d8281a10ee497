package com.dratavan.xchat_android_core.room.queuing_mic.event;

/**
 * The user switched the room's gift effects on or off.
 */
public class HasAnimationEffect {
}
