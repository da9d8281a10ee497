package com.dratavan.xchat_android_core.family.bean;

import com.dratavan.xchat_android_core.home.bean.BannerInfo;
import com.dratavan.xchat_android_core.home.bean.MakeFriendRoomInfo;

import java.util.List;

import lombok.Data;

/**
 * The top of the home page: the rolling top banners, the first page's banners, the make-friends
 * rooms, the first page's tabs, and all tabs of the recommendation page.
 */
@Data
public class HomeBannerInfo {
    private List<BannerInfo> topBanners;
    private List<BannerInfo> firstPageBannerVos;
    private List<MakeFriendRoomInfo> makeFriendRooms;
    private List<HomeTitleInfo> firstPageOptionVos;
    private List<HomeTitleInfo> allVo;

    public boolean isEmptyTopBanners() {
        return topBanners == null || topBanners.isEmpty();
    }

    public boolean isEmptyFirstPageBannerVos() {
        return firstPageBannerVos == null || firstPageBannerVos.isEmpty();
    }

    public boolean isEmptyMakeFriendRooms() {
        return makeFriendRooms == null || makeFriendRooms.isEmpty();
    }

    public boolean isEmptyFirstPageOptionVos() {
        return firstPageOptionVos == null || firstPageOptionVos.isEmpty();
    }
}
