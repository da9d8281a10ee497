package com.dratavan.xchat_android_core.user.event;

/**
 * Posted when the logged-in user's info was loaded after a login.
 */
public class LoadLoginUserInfoEvent {
}
