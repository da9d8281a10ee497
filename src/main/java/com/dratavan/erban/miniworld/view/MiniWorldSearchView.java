package com.dratavan.erban.miniworld.view;

import com.dratavan.xchat_android_core.miniworld.bean.MiniWorldInfo;
import com.dratavan.xchat_android_library.base.IMvpBaseView;

import java.util.List;

/**
 * 搜索世界: the pages of worlds MiniWorldSearchPresenter finds for a word.
 */
public interface MiniWorldSearchView extends IMvpBaseView {

    /**
     * A page of results, never empty.
     * @param isRefresh true for the first page, which replaces the list; false for a later page
     * @param hasMore whether another page may follow (a full page of 20)
     */
    void onGetMiniWorldList(List<MiniWorldInfo> worldList, boolean isRefresh, boolean hasMore);

    /**
     * The first page found nothing.
     */
    void showNoData();

    /**
     * A later page found nothing, so paging ends.
     */
    void showNoMoreData();

    /**
     * A search of any page failed.
     */
    void showRetry();
}
