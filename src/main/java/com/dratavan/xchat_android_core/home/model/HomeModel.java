package com.dratavan.xchat_android_core.home.model;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.community.bean.CommunityNoticeInfo;
import com.dratavan.xchat_android_core.community.bean.CountDataInfo;
import com.dratavan.xchat_android_core.family.bean.HomeBannerInfo;
import com.dratavan.xchat_android_core.home.bean.HomeRoom;
import com.dratavan.xchat_android_core.user.bean.HomeRoomListInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.user.bean.UserRecommendRoomInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The home page: banners, the room lists page by page (page from 1, pageSize rooms a page), new
 * users, the recommended room, the unread count, the sex match queue and the user's address.
 * Results come on the main thread.
 */
public class HomeModel extends BaseModel {

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    public static HomeModel get() {
        return Holder.INSTANCE;
    }

    private HomeModel() {
    }

    private long uid() {
        return AuthModel.get().getCurrentUid();
    }

    private String ticket() {
        return AuthModel.get().getTicket();
    }

    /** The home page's banners, make-friends rooms and tabs. */
    public Single<HomeBannerInfo> getHomeBannerInfo() {
        return api.getHomeBannerInfo(uid()).compose(RxHelper.<HomeBannerInfo>handleCommon());
    }

    /** The banners of the home page's top (the rolling banners). */
    public Single<HomeBannerInfo> getQxBannerInfo() {
        return api.getQxBannerInfo(uid()).compose(RxHelper.<HomeBannerInfo>handleCommon());
    }

    /** The banners of the make-friends page. */
    public Single<HomeBannerInfo> getMakeFriendPageBanner() {
        return api.getMakeFriendPageBanner(uid()).compose(RxHelper.<HomeBannerInfo>handleCommon());
    }

    /** A page of the rooms of a home tab. */
    public Single<List<HomeRoom>> getTabRoomList(int page, int pageSize, String tabId) {
        return api.getTabRoomList(uid(), tabId, page, pageSize).compose(RxHelper.<List<HomeRoom>>handleCommon());
    }

    /** A page of the rooms of the users the current user follows. */
    public Single<List<HomeRoom>> getAttentionUserRooms(int page, int pageSize) {
        return api.getAttentionUserRooms(uid(), page, pageSize).compose(RxHelper.<List<HomeRoom>>handleCommon());
    }

    /** A page of the rooms that users opened themselves. */
    public Single<List<HomeRoom>> getPersonRooms(int page, int pageSize) {
        return api.getPersonRooms(uid(), page, pageSize).compose(RxHelper.<List<HomeRoom>>handleCommon());
    }

    /** A page of the hot and recommended rooms. */
    public Single<List<HomeRoom>> getHotAndRecommendRoomList(int page, int pageSize) {
        return api.getHotAndRecommendRoomList(uid(), page, pageSize).compose(RxHelper.<List<HomeRoom>>handleCommon());
    }

    /** A page of the open rooms for the mic chat tab, each with its mic members. */
    public Single<List<HomeRoomListInfo>> getMicRoomList(int page, int pageSize) {
        return api.getMicRoomList(uid(), page, pageSize).compose(RxHelper.<List<HomeRoomListInfo>>handleCommon());
    }

    /** A page of the users who joined lately. */
    public Single<List<UserInfo>> loadNewUserList(String page, String pageSize) {
        return api.loadNewUserList(page, pageSize).compose(RxHelper.<List<UserInfo>>handleCommon());
    }

    /** The room recommended to the current user (recommendRoomUid 0 when none). */
    public Single<UserRecommendRoomInfo> loadRecommendRoom() {
        return api.loadRecommendRoom(uid(), ticket()).compose(RxHelper.<UserRecommendRoomInfo>handleCommon());
    }

    /** The current user's unread community notices. */
    public Single<CountDataInfo> getUnreadCount() {
        return api.getUnreadCount(uid(), ticket()).compose(RxHelper.<CountDataInfo>handleCommon());
    }

    /** A page of the current user's community notices (likes and comments on his dynamics), newest first. */
    public Single<List<CommunityNoticeInfo>> getCommunityNotices(int page, int pageSize) {
        return api.getCommunityNotices(uid(), ticket(), page, pageSize).compose(RxHelper.<List<CommunityNoticeInfo>>handleCommon());
    }

    /**
     * Puts the current user in the queue to be matched with a user of the other sex; the match comes
     * as a custom notification. Fails with PmRoomLimitException when the patriarch mode keeps the
     * user out of rooms.
     */
    public Single<String> addIsomerism() {
        return api.addIsomerism(uid(), ticket())
                .compose(RxHelper.<String>handleRoomPmLimit())
                .compose(RxHelper.<String>singleMainResult(true));
    }

    /** Takes the current user out of the sex match queue. */
    public Single<String> removeIsomerism() {
        return api.removeIsomerism(uid(), ticket()).compose(RxHelper.<String>singleMainResult(true));
    }

    /** Saves where the current user is (address, area code and coordinates). */
    public Single<JsonElement> uploadAddress(String address, int code, double latitude, double longitude) {
        return api.uploadAddress(uid(), ticket(), address, code, latitude, longitude)
                .compose(RxHelper.<JsonElement>handleCommon(() -> JsonNull.INSTANCE));
    }

    private interface Api {
        @GET("/home/banner")
        Single<ServiceResult<HomeBannerInfo>> getHomeBannerInfo(@Query("uid") long uid);

        @GET("/home/banner/top")
        Single<ServiceResult<HomeBannerInfo>> getQxBannerInfo(@Query("uid") long uid);

        @GET("/home/banner/makeFriend")
        Single<ServiceResult<HomeBannerInfo>> getMakeFriendPageBanner(@Query("uid") long uid);

        @GET("/home/tab/rooms")
        Single<ServiceResult<List<HomeRoom>>> getTabRoomList(@Query("uid") long uid, @Query("tabId") String tabId,
                                                             @Query("page") int page, @Query("pageSize") int pageSize);

        @GET("/home/attention/rooms")
        Single<ServiceResult<List<HomeRoom>>> getAttentionUserRooms(@Query("uid") long uid,
                                                                    @Query("page") int page, @Query("pageSize") int pageSize);

        @GET("/home/person/rooms")
        Single<ServiceResult<List<HomeRoom>>> getPersonRooms(@Query("uid") long uid,
                                                             @Query("page") int page, @Query("pageSize") int pageSize);

        @GET("/home/hot/rooms")
        Single<ServiceResult<List<HomeRoom>>> getHotAndRecommendRoomList(@Query("uid") long uid,
                                                                         @Query("page") int page, @Query("pageSize") int pageSize);

        @GET("/home/mic/rooms")
        Single<ServiceResult<List<HomeRoomListInfo>>> getMicRoomList(@Query("uid") long uid,
                                                                     @Query("page") int page, @Query("pageSize") int pageSize);

        @GET("user/list/new")
        Single<ServiceResult<List<UserInfo>>> loadNewUserList(@Query("page") String page, @Query("pageSize") String pageSize);

        @GET("/home/recommend/room")
        Single<ServiceResult<UserRecommendRoomInfo>> loadRecommendRoom(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/community/notice/unreadCount")
        Single<ServiceResult<CountDataInfo>> getUnreadCount(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/community/notice/list")
        Single<ServiceResult<List<CommunityNoticeInfo>>> getCommunityNotices(@Query("uid") long uid, @Query("ticket") String ticket,
                                                                            @Query("page") int page, @Query("pageSize") int pageSize);

        @POST("/match/isomerism/add")
        Single<ServiceResult<String>> addIsomerism(@Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/match/isomerism/remove")
        Single<ServiceResult<String>> removeIsomerism(@Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/user/address/upload")
        Single<ServiceResult<JsonElement>> uploadAddress(@Query("uid") long uid, @Query("ticket") String ticket,
                                                         @Query("address") String address, @Query("code") int code,
                                                         @Query("latitude") double latitude,
                                                         @Query("longitude") double longitude);
    }

    private static class Holder {
        private static final HomeModel INSTANCE = new HomeModel();
    }
}
