package com.dratavan.xchat_android_library.base;

/**
 * The points in a presenter's life, following its view's.
 */
public enum PresenterEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
