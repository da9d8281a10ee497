package com.dratavan.xchat_android_library.net.http.callback;

import io.reactivex.disposables.Disposable;

/**
 * Result of a request made on the caller's behalf: exactly one of onSuccess and onFail is called.
 * onSubscribe hands over the request's disposable before either of them, so the caller can cancel it.
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onFail(int code, String error);

    public void onSubscribe(Disposable d) {
    }
}
