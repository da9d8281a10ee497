package com.dratavan.xchat_android_core.user.event;

/**
 * Posted when the new user's profile was completed and read back from the server.
 */
public class CurrentUserInfoCompleteEvent {
}
