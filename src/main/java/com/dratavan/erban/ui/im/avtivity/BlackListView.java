package com.dratavan.erban.ui.im.avtivity;

import com.dratavan.xchat_android_library.base.MvpView;

/**
 * 黑名单界面: the outcome of adding the account to the IM black list or taking it off.
 */
public interface BlackListView extends MvpView {

    void addToBlackListSuccessOrNot(boolean isSuccess);

    void removeFromBlackListSuccessOrNot(boolean isSuccess);
}
