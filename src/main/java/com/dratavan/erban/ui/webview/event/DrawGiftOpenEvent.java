package com.dratavan.erban.ui.webview.event;

/**
 * The page asked the room to open its draw-gift panel.
 */
public class DrawGiftOpenEvent {
}
