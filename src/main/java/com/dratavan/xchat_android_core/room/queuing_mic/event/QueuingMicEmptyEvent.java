package com.dratavan.xchat_android_core.room.queuing_mic.event;

/**
 * Nobody is queuing for a seat any more.
 */
public class QueuingMicEmptyEvent {
}
