/*
 * A server answer whose data is the UserInfo of a single user.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.user.bean.UserInfo;

public class UserResult extends ServiceResult<UserInfo> {
}
