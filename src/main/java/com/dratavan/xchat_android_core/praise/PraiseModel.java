package com.dratavan.xchat_android_core.praise;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.praise.event.IsLikedEvent;
import com.dratavan.xchat_android_core.praise.event.PraiseEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Following ("praising") users: follow or unfollow one, and ask whether the current user follows
 * one. The answers are also posted (PraiseEvent, IsLikedEvent) for the screens that listen.
 */
public class PraiseModel extends BaseModel {
    /** The type of the follow request. */
    private static final int TYPE_FOLLOW = 1;
    /** The type of the unfollow request. */
    private static final int TYPE_UNFOLLOW = 2;

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    private PraiseModel() {
    }

    public static PraiseModel get() {
        return Helper.INSTANCE;
    }

    /**
     * Follows (praise true) or unfollows the user; gives the server's message, delivered on the
     * main thread, and posts a PraiseEvent either way.
     */
    public Single<String> praise(long likedUid, boolean praise) {
        return api.praise(AuthModel.get().getCurrentUid(), likedUid, praise ? TYPE_FOLLOW : TYPE_UNFOLLOW,
                AuthModel.get().getTicket())
                .compose(RxHelper.handleIgnoreData())
                .doOnSuccess(message -> EventBus.getDefault().post(new PraiseEvent(likedUid, praise)))
                .doOnError(throwable -> EventBus.getDefault().post(new PraiseEvent(likedUid, praise, throwable.getMessage())));
    }

    /**
     * Whether the current user follows the user, delivered on the main thread and posted as an
     * IsLikedEvent.
     */
    public Single<Boolean> isPraised(long likedUid) {
        return api.isLiked(AuthModel.get().getCurrentUid(), likedUid)
                .compose(RxHelper.<Boolean>handleCommon(() -> false))
                .doOnSuccess(liked -> EventBus.getDefault().post(new IsLikedEvent(liked)));
    }

    private static final class Helper {
        private static final PraiseModel INSTANCE = new PraiseModel();
    }

    private interface Api {
        /**
         * 关注(type 1)或取消关注(type 2)
         */
        @POST("fans/like")
        Single<ServiceResult<String>> praise(@Query("uid") long uid, @Query("likedUid") long likedUid,
                                             @Query("type") int type, @Query("ticket") String ticket);

        /**
         * 是否已关注
         */
        @GET("fans/islike")
        Single<ServiceResult<Boolean>> isLiked(@Query("uid") long uid, @Query("isLikeUid") long isLikeUid);
    }
}
