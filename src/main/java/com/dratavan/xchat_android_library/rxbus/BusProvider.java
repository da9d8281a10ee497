package com.dratavan.xchat_android_library.rxbus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class BusProvider {

    /**
     * Subscribes the consumer to events of the given class on the {@link RxBus}, on the main
     * thread; disposing the composite ends the subscription.
     */
    public static <T> void subscribe(Class<T> eventType, CompositeDisposable disposables, Consumer<? super T> consumer) {
        RxBusHelper.subscribeEvent(eventType, disposables, consumer);
    }
}
