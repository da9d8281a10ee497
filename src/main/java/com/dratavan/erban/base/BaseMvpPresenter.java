package com.dratavan.erban.base;

import com.dratavan.xchat_android_library.base.AbstractMvpPresenter;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * Base of the app's presenters (see {@link AbstractMvpPresenter}); a screen with no logic of its
 * own may name this class itself.
 */
public class BaseMvpPresenter<V extends MvpView> extends AbstractMvpPresenter<V> {
}
