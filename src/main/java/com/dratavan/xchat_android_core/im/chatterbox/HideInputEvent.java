package com.dratavan.xchat_android_core.im.chatterbox;

/** Asks the chat screen to hide its input panel (posted on EventBus). */
public class HideInputEvent {
}
