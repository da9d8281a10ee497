/*
 * A server answer to a register call, its data left untyped.
 */
package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;

public class RegisterResult extends ServiceResult<Object> {
}
