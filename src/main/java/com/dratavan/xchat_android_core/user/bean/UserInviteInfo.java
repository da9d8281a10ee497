package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * The current user's invitation; the app shows the invite entry when there is one.
 */
public class UserInviteInfo implements Serializable {
}
