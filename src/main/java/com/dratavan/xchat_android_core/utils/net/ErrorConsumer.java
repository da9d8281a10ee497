package com.dratavan.xchat_android_core.utils.net;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * An error consumer for doOnError; callers override accept, the default only logs the error.
 */
public class ErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        Log.w("ErrorConsumer", RxHelper.getNotEmptyError(throwable), throwable);
    }
}
