package com.dratavan.xchat_android_library.net.request.callback;

import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;

/**
 * Another name of {@link HttpCallback}, under which some callers write their callbacks.
 */
public abstract class HttpRequestCallBack<T> extends HttpCallback<T> {
}
