package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * A user of the new users' list.
 */
public class NewUserInfo implements Serializable {
}
