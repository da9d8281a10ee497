package com.dratavan.xchat_android_library.rxbus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class RxBusHelper {

    /**
     * Subscribes the consumer to events of the given class on the main thread, and adds the
     * subscription to the composite so that disposing the composite ends it.
     */
    public static <T> void subscribeEvent(Class<T> eventType, CompositeDisposable disposables, Consumer<? super T> consumer) {
        disposables.add(RxBus.get().toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer));
    }
}
