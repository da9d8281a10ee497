package com.dratavan.xchat_android_core.room.event;

/**
 * The room's public screen is to be cleared.
 */
public class RoomClearScreenEvent {
}
