package com.dratavan.xchat_android_core.community.square;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicListResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The dynamics square: the recommended dynamics, those of the users one follows, and how many of
 * those are unread.
 */
public class SquareModel extends BaseModel {
    private final Api api = ApiServiceFactory.create(Api.class);

    private SquareModel() {
    }

    public static SquareModel get() {
        return Helper.INSTANCE;
    }

    /**
     * A page (from 1) of the recommended dynamics.
     */
    public Single<List<WorldDynamicBean>> getRecommendDynamics(int page, int pageSize) {
        return api.recommend(AuthModel.get().getCurrentUid(), page, pageSize).compose(RxHelper.handleCommon());
    }

    /**
     * The dynamics of the users one follows, after the dynamic of that id (null for the newest).
     */
    public Single<WorldDynamicListResult> getFollowerDynamics(String lastDynamicId, int pageSize) {
        return api.follower(AuthModel.get().getCurrentUid(), lastDynamicId, pageSize).compose(RxHelper.handleCommon());
    }

    /**
     * How many dynamics of the users one follows are unread.
     */
    public Single<Integer> getUnreadCount() {
        return api.unreadCount(AuthModel.get().getCurrentUid()).compose(RxHelper.handleCommon(() -> 0));
    }

    private interface Api {
        @GET("/dynamic/square/recommend")
        Single<ServiceResult<List<WorldDynamicBean>>> recommend(@Query("uid") long uid, @Query("page") int page, @Query("pageSize") int pageSize);

        @GET("/dynamic/square/follower")
        Single<ServiceResult<WorldDynamicListResult>> follower(@Query("uid") long uid, @Query("dynamicId") String lastDynamicId, @Query("pageSize") int pageSize);

        @GET("/dynamic/square/unreadCount")
        Single<ServiceResult<Integer>> unreadCount(@Query("uid") long uid);
    }

    private static final class Helper {
        private static final SquareModel INSTANCE = new SquareModel();
    }
}
