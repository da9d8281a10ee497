package com.dratavan.xchat_android_core.user;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.user.bean.UserinfoDynamicInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The dynamics a user published, as the user's page lists them.
 */
public class UserDynamicModel extends BaseModel {
    private final Api api = ApiServiceFactory.createLazily(Api.class);

    /**
     * A page (from 1) of the user's dynamics of the given types ("0,2"), as the viewer sees them;
     * delivered on the main thread.
     */
    public Single<UserinfoDynamicInfo> getMyDynamic(long uid, String types, int page, int pageSize, long viewerUid) {
        return api.getMyDynamic(uid, types, page, pageSize, viewerUid)
                .compose(RxHelper.<UserinfoDynamicInfo>handleCommon(UserinfoDynamicInfo::new));
    }

    private interface Api {
        /**
         * 用户的动态列表
         */
        @GET("dynamic/user/list")
        Single<ServiceResult<UserinfoDynamicInfo>> getMyDynamic(@Query("uid") long uid, @Query("types") String types,
                                                                @Query("page") int page, @Query("pageSize") int pageSize,
                                                                @Query("viewerUid") long viewerUid);
    }
}
