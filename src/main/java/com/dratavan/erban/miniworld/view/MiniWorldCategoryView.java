package com.dratavan.erban.miniworld.view;

import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInfo;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

import java.util.List;

/**
 * 小世界分类列表: what MiniWorldCategoryPresenter shows after loading a page of a category's
 * worlds.
 */
public interface MiniWorldCategoryView extends IMvpBaseView {

    /**
     * @param refresh  the page was the first one, the list is replaced
     * @param haveMore a full page came, so there may be a next one
     */
    void loadWorldListSuccess(List<MiniWorldInfo> data, boolean refresh, boolean haveMore);

    void loadWorldListFail();

    /**
     * A later page came back empty.
     */
    void onNoMoreData();

    /**
     * The first page came back empty.
     */
    void showNoData();
}
