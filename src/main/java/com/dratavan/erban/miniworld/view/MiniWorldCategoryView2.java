package com.dratavan.erban.miniworld.view;

import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldCategoryInfo;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

import java.util.List;

/**
 * 小世界分类: what MiniWorldPresenter shows after loading the world categories, exactly one of
 * the three per load.
 */
public interface MiniWorldCategoryView2 extends IMvpBaseView {

    /**
     * 获取分类成功
     * @param categoryInfoList the categories for the tabs, never empty
     */
    void getMiniWorldCategoryTabSuccess(List<MiniWorldCategoryInfo> categoryInfoList);

    /**
     * There are no categories: the list was empty or the server answered 404.
     */
    void showEmpty();

    /**
     * Any other failure of the load.
     */
    void showError(Throwable throwable);
}
