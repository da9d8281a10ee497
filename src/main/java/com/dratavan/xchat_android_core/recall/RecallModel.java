package com.dratavan.xchat_android_core.recall;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.recall.bean.CheckLostUserInfo;
import com.dratavan.xchat_android_core.recall.event.CheckLostUserEvent;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Calling users back: whether the current user left the app for long and came back, and the award
 * for coming back.
 */
public class RecallModel extends BaseModel {
    private final Api api = ApiServiceFactory.createLazily(Api.class);

    private RecallModel() {
    }

    public static RecallModel get() {
        return Helper.INSTANCE;
    }

    /**
     * Asks whether the current user is a user who came back; the answer (or the failure) is posted
     * as a CheckLostUserEvent.
     */
    public Single<CheckLostUserInfo> checkLostUser() {
        return api.checkLostUser(AuthModel.get().getCurrentUid())
                .compose(RxHelper.<CheckLostUserInfo>handleCommon())
                .doOnSuccess(info -> EventBus.getDefault().post(new CheckLostUserEvent(info, false)))
                .doOnError(throwable -> EventBus.getDefault().post(new CheckLostUserEvent(null, true)));
    }

    /**
     * Takes the award for coming back; the server's message on success.
     */
    public Single<String> claimAward() {
        return api.claimAward(AuthModel.get().getCurrentUid())
                .compose(RxHelper.handleIgnoreData());
    }

    private static final class Helper {
        private static final RecallModel INSTANCE = new RecallModel();
    }

    private interface Api {
        /**
         * 检查是否回流用户
         */
        @GET("user/recall/check")
        Single<ServiceResult<CheckLostUserInfo>> checkLostUser(@Query("uid") long uid);

        /**
         * 领取回流奖励
         */
        @POST("user/recall/award")
        Single<ServiceResult<Object>> claimAward(@Query("uid") long uid);
    }
}
