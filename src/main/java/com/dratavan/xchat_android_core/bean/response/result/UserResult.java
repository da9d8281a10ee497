package com.dratavan.xchat_android_core.bean.response.result;

import com.dratavan.xchat_android_core.bean.response.ServiceResult;

@SuppressWarnings("rawtypes")
public class UserResult extends ServiceResult {
}
