package com.dratavan.xchat_android_library.base;

/**
 * A presenter's view ({@link MvpView}) under the name some view contracts extend.
 */
public interface MvpBaseView extends MvpView {
}
