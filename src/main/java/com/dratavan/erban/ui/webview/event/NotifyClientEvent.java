package com.dratavan.erban.ui.webview.event;

/**
 * The page tells the client that something of the given type changed.
 */
public class NotifyClientEvent {
    private final String type;

    public NotifyClientEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
