package com.dratavan.xchat_android_library.net.http.callback;

import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the disposables of requests under the callback they report to. A callback is held weakly,
 * so its entry goes when the callback is no longer used.
 */
public class ImCallbackHelper {

    private static final Map<Object, CompositeDisposable> DISPOSABLES = new WeakHashMap<>();

    public static void onSubscribe(Object callback, Disposable disposable) {
        if (callback == null || disposable == null) {
            return;
        }
        synchronized (DISPOSABLES) {
            CompositeDisposable composite = DISPOSABLES.get(callback);
            if (composite == null) {
                composite = new CompositeDisposable();
                DISPOSABLES.put(callback, composite);
            }
            composite.add(disposable);
        }
    }

    public static void addDisposable(Object callback, Disposable disposable) {
        onSubscribe(callback, disposable);
    }
}
