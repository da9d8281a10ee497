package com.dratavan.erban.home.view;

import com.dratavan.xchat_android_core.family.bean.HomeBannerInfo;
import com.dratavan.xchat_android_core.home.bean.HomeItem;
import com.dratavan.xchat_android_library.base.MvpView;

import java.util.List;

/**
 * 更多推荐: the banner and one page of rooms.
 */
public interface MoreRecommendView extends MvpView {

    void initSuccess(HomeBannerInfo homeBannerInfo);

    void onSuccess(List<HomeItem> homeItems, boolean isRefresh);

    void onFail(List<HomeItem> homeItems, boolean isRefresh);

    /**
     * Follows every onSuccess and onFail.
     */
    void onComplete();
}
