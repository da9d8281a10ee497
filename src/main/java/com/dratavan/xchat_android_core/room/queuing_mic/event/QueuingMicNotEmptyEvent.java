package com.dratavan.xchat_android_core.room.queuing_mic.event;

/**
 * Someone is queuing for a seat.
 */
public class QueuingMicNotEmptyEvent {
}
