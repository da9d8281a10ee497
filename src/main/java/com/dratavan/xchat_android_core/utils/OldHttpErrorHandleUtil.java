/*
 * Maps a failure to Chinese text for the user: it unwraps RuntimeException causes, then picks the
 * text by exception type.
 */
package com.dratavan.xchat_android_core.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a failed request into the text shown to the user.
 */
public class OldHttpErrorHandleUtil {

    public static String handle(Throwable e) {
        // blockingGet wraps checked exceptions in a RuntimeException.
        Throwable cause = e;
        // HttpException is itself a RuntimeException, so it is excluded to keep its status code;
        // e.g. RuntimeException(SocketTimeoutException) gives the timeout text.
        while (cause instanceof RuntimeException && cause.getCause() != null && !(cause instanceof HttpException)) {
            cause = cause.getCause();
        }
        if (cause instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (cause instanceof UnknownHostException || cause instanceof ConnectException) {
            return "网络异常，请检查你的网络";
        }
        if (cause instanceof HttpException) {
            return "服务器异常(" + ((HttpException) cause).code() + ")";
        }
        // Checked after the IOException subclasses above, which would otherwise land here.
        if (cause instanceof IOException) {
            return "网络异常，请检查你的网络";
        }
        return TextUtils.isEmpty(cause.getMessage()) ? "未知错误" : cause.getMessage();
    }
}
