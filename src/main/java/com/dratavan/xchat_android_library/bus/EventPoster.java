package com.dratavan.xchat_android_library.bus;

import com.dratavan.xchat_android_library.rxbus.RxBus;

public class EventPoster {

    /**
     * Posts the event on the {@link RxBus}.
     */
    public static void post(Object event) {
        RxBus.get().post(event);
    }
}
