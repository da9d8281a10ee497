package com.dratavan.xchat_android_core.user.event;

/**
 * Posted when what a user wears (headwear, car, looks) may have changed, so the views that show it reload.
 */
public class UpdateWearEvent {
}
