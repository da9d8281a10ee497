package com.dratavan.erban.ui.webview.event;

/**
 * The page asked to close the web view dialog it is shown in.
 */
public class CloseDialogWebViewEvent {
}
