package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * 创建PK: the screen takes its results from the presenter's Singles, so nothing is called back.
 */
public interface CreatePKView extends MvpView {
}
