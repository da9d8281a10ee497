package com.dratavan.xchat_android_core.room.event;

/**
 * The room owner was followed (from the gift dialog), so the follow button goes away.
 */
public class OwnerAttentionEvent {
}
