package com.dratavan.xchat_android_core.miniworld.event;

/**
 * The room for a world's voice party is open; the group chat creates the party.
 */
public class AudioPartyOpenEvent {
}
