package com.dratavan.erban.ui.webview.event;

/**
 * The page says whether the web view screen shows its title bar.
 */
public class NavVisibilityEvent {
    private final boolean show;

    public NavVisibilityEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
