package com.dratavan.erban.community.user_dynamic;

import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 用户动态: one user's dynamics as UserDynamicPresenter loads them page by page.
 */
public interface UserDynamicView extends MvpView {

    /**
     * The first page of a refresh; never empty (an empty page comes through showError).
     */
    void showDynamics(List<WorldDynamicBean> dynamicList);

    /**
     * A refresh that failed or found no dynamics.
     */
    void showError(String errorStr);

    /**
     * A further page, never empty.
     */
    void appendDynamics(List<WorldDynamicBean> morelist);

    /**
     * Paging ends: the next page was empty or failed.
     */
    void showLoadMoreEnd(String errorStr);
}
