package com.dratavan.xchat_android_core.user.event;

/**
 * Posted when the logged-in user's info changed (loaded again from the server).
 */
public class LoginUserInfoUpdateEvent {
}
