package com.dratavan.xchat_android_core.web.event;

/**
 * Asks the open web page to load its URL again.
 */
public class WebViewRefreshEvent {
}
