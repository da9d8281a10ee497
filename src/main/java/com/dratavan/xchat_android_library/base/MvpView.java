package com.dratavan.xchat_android_library.base;

/**
 * The view side of a presenter: what an activity, fragment or dialog shows for it.
 */
public interface MvpView {
}
