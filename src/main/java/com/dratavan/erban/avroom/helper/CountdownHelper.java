/*
 * Runs a short countdown on the main thread and reports it as text. start emits "3s", "2s", "1s"
 * and "0s" one second apart, the first at once, then calls onFinish. The latest text is kept for
 * getText, and stop cancels the run and drops the listener.
 */
package com.dratavan.erban.avroom.helper;

import android.annotation.SuppressLint;

import com.dratavan.xchat_android_core.utils.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CountdownHelper {

    private Disposable disposable;

    private String text;

    private CountdownListener listener;

    public CountdownHelper(CountdownListener listener) {
        this.listener = listener;
    }

    @SuppressLint("CheckResult")
    public void start() {
        // Ignores a new start unless TextUtils.isEmptyText accepts text; each tick sets text, and
        // both finishing and stop clear it.
        if (!TextUtils.isEmptyText(text)) return;
        Observable.interval(0, 1, TimeUnit.SECONDS).take(4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (aLong == 4) return;
                        // take(4) yields 0 to 3, so num runs 3, 2, 1, 0.
                        int num = (int) (3 - aLong);
                        text = num + "s";
                        if (listener != null) {
                            listener.onTick(text);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        text = null;
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
    }

    public String getText() {
        return text;
    }

    public void stop() {
        // The listener is cleared as well, so a later start runs without reporting any ticks.
        text = null;
        if (listener != null) {
            listener = null;
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public interface CountdownListener {
        void onTick(String text);

        void onFinish();
    }
}
