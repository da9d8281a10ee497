package com.evveza.im.business;

/**
 * Answer of an SDK call, delivered on the main thread: onSuccess with the result, or onFail with
 * the reason.
 */
public interface CallBack<T, E> {

    void onSuccess(T param);

    void onFail(E error);
}
