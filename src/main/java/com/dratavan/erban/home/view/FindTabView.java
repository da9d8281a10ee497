package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * The find page that hosts the square, find and family tabs; its tabs load their own content.
 */
public interface FindTabView extends MvpView {
}
