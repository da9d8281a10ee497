package com.dratavan.xchat_android_core.utils.net;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * A Single observer whose subscribe leaves no Disposable to check. Success and failure both end in
 * acceptThrowable and then accept: the result with a null error, or a null result with the error's
 * (never empty) message. Subclasses override the one they need.
 */
public class DontWarnObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
        acceptThrowable(t, null);
    }

    @Override
    public void onError(Throwable e) {
        acceptThrowable(null, e);
    }

    public void acceptThrowable(T t, Throwable throwable) {
        accept(t, throwable == null ? null : RxHelper.getNotEmptyError(throwable));
    }

    public void accept(T t, String error) {
    }
}
