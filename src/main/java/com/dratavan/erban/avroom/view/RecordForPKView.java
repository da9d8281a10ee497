package com.dratavan.erban.avroom.view;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * PK记录: the screen takes its pages from the presenter's Singles, so nothing is called back.
 */
public interface RecordForPKView extends MvpView {
}
