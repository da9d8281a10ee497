package com.dratavan.erban.ui.webview.event;

/**
 * The page asked to close the web view screen it is shown in.
 */
public class CloseWebViewEvent {
}
