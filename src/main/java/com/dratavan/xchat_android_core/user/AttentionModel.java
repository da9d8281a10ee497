package com.dratavan.xchat_android_core.user;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.user.bean.AttentionInfo;
import com.dratavan.xchat_android_core.user.bean.FansListInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The current user's relations: the users who follow the current user (fans) and the users he
 * follows.
 */
public class AttentionModel extends BaseModel {
    private final Api api = ApiServiceFactory.createLazily(Api.class);

    private AttentionModel() {
    }

    public static AttentionModel get() {
        return Helper.INSTANCE;
    }

    /**
     * A page (from 1) of the current user's fans, delivered on the main thread.
     */
    public Single<FansListInfo> getFansList(int page, int pageSize) {
        return api.getFansList(AuthModel.get().getCurrentUid(), page, pageSize)
                .compose(RxHelper.<FansListInfo>handleCommon(FansListInfo::new));
    }

    /**
     * A page (from 1) of the users the current user follows, the latest followed first, delivered
     * on the main thread.
     */
    public Single<List<AttentionInfo>> getAttentionList(int page, int pageSize) {
        return api.getAttentionList(AuthModel.get().getCurrentUid(), page, pageSize)
                .compose(RxHelper.<List<AttentionInfo>>handleCommon(ArrayList::new));
    }

    private static final class Helper {
        private static final AttentionModel INSTANCE = new AttentionModel();
    }

    private interface Api {
        /**
         * 粉丝列表
         */
        @GET("fans/fanslist")
        Single<ServiceResult<FansListInfo>> getFansList(@Query("uid") long uid, @Query("pageNo") int pageNo,
                                                        @Query("pageSize") int pageSize);

        /**
         * 关注列表
         */
        @GET("fans/following")
        Single<ServiceResult<List<AttentionInfo>>> getAttentionList(@Query("uid") long uid, @Query("pageNo") int pageNo,
                                                                   @Query("pageSize") int pageSize);
    }
}
