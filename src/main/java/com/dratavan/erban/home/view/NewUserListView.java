package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * 新人列表: the screen takes its pages from the presenter's Singles, so nothing is called back.
 */
public interface NewUserListView extends MvpView {
}
