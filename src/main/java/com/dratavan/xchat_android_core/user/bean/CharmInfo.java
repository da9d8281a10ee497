package com.dratavan.xchat_android_core.user.bean;

import java.io.Serializable;

/**
 * A user's charm record (user/charmcourse).
 */
public class CharmInfo implements Serializable {
}
