/*
 * Carries a WebJsBeanInfo over RxBus to CommonWebViewActivity; setInfo returns the event so
 * creating and filling can be chained.
 */
package com.dratavan.erban.ui.webview;

import com.dratavan.xchat_android_core.web.bean.WebJsBeanInfo;

public class WebJsBeanEvent {
    private WebJsBeanInfo info;

    public WebJsBeanEvent() {
    }

    public WebJsBeanInfo getInfo() {
        return info;
    }

    public WebJsBeanEvent setInfo(WebJsBeanInfo info) {
        this.info = info;
        return this;
    }
}
