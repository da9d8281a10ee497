package com.evveza.im;

import android.os.Looper;

import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;

import static org.robolectric.Shadows.shadowOf;

/** The answer of one SDK call; ok() and refused() let the main thread deliver it (and what the call caused). */
public final class Answer<T> implements CallBack<T, ErrorResult> {
    private T result;
    private ErrorResult error;
    private boolean answered;

    @Override
    public void onSuccess(T param) {
        result = param;
        answered = true;
    }

    @Override
    public void onFail(ErrorResult errorResult) {
        error = errorResult;
        answered = true;
    }

    public T ok() {
        shadowOf(Looper.getMainLooper()).idle();
        if (!answered || error != null) {
            throw new AssertionError("no success: " + error);
        }
        return result;
    }

    public ErrorResult refused() {
        shadowOf(Looper.getMainLooper()).idle();
        if (error == null) {
            throw new AssertionError("not refused");
        }
        return error;
    }
}
