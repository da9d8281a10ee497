package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_core.family.bean.HomeBannerInfo;
import com.dratavan.xchat_android_core.home.bean.TagListInfo;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 首页: shows the banner, the results of opening the user's own room and the room grid's paging.
 */
public interface HomeView extends MvpView {

    /**
     * type 1: the user's room, 2: a room whose type to switch to, 3: error text, 4: the room
     * returned with code 1500, 5: the PmRoomLimitException message.
     */
    void onPresenterResult(int type, Object... args);

    void onTagListLoaded(List<TagListInfo> tagLists);

    void showHomeBanner(HomeBannerInfo bannerInfo);

    void showLoadError(String error);

    /**
     * World mode is closed, so entering the room can go on.
     */
    void retryEnterRoom();

    void showToast(String msg);

    /**
     * The refresh timer ticked.
     */
    void updatePageHelper();

    /**
     * Takes the calls while no view is attached and does nothing.
     */
    class EmptyView implements HomeView {

        @Override
        public void onPresenterResult(int type, Object... args) {
        }

        @Override
        public void onTagListLoaded(List<TagListInfo> tagLists) {
        }

        @Override
        public void showHomeBanner(HomeBannerInfo bannerInfo) {
        }

        @Override
        public void showLoadError(String error) {
        }

        @Override
        public void retryEnterRoom() {
        }

        @Override
        public void showToast(String msg) {
        }

        @Override
        public void updatePageHelper() {
        }
    }
}
