package com.dratavan.xchat_android_core.dynamic;

/**
 * The current user's dynamics changed (published, held for review or deleted).
 */
public class PublishDynamicEvent {
}
