/*
 * Declares a view interface that extends BaseView and adds no members of its own.
 */
package com.dratavan.erban.decoration.view;

import com.dratavan.xchat_android_library.base.BaseView;

public interface CarView extends BaseView {
}
