package com.dratavan.xchat_android_core.withdraw.event;

import com.dratavan.xchat_android_core.withdraw.bean.ExchangerInfo;

/**
 * Posted (EventBus) after a withdrawal went through, with the diamonds left.
 */
public class ExchangeInfoEvent {
    private final ExchangerInfo data;

    public ExchangeInfoEvent(ExchangerInfo data) {
        this.data = data;
    }

    public ExchangerInfo getData() {
        return data;
    }
}
