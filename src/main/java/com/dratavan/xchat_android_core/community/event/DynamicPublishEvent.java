package com.dratavan.xchat_android_core.community.event;

/**
 * A dynamic was published; the lists reload.
 */
public class DynamicPublishEvent {
}
