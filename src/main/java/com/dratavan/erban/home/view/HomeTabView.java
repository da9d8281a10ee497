package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * A list page of the home tabs. The mic chat list (HomeViewPagerTabFragment) takes showItems and
 * showError; the dynamics and new users lists (TabFragment) take showHomeItems, showPendingItems
 * and showLoadError; each page leaves the others' calls as they are.
 */
public interface HomeTabView extends MvpView {

    default void showItems(List<HomeItem> items) {
    }

    default void showError() {
    }

    default void showHotItems(List<HomeItem> hotItems) {
    }

    default void showHotTabItems(List<HomeItem> hotTabHomeItem) {
    }

    default void showBanners(List<HomeItem> banners) {
    }

    default void showHomeItems(List<HomeItem> data) {
    }

    default void showPendingItems(List<HomeItem> data) {
    }

    default void showLoadError() {
    }
}
