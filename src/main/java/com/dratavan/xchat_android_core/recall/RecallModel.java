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
import retrofit2.http.Query;

/**
 * Calling users back: whether the current user left the app for long and came back.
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

    private static final class Helper {
        private static final RecallModel INSTANCE = new RecallModel();
    }

    private interface Api {
        /**
         * 检查是否回流用户
         */
        @GET("user/recall/check")
        Single<ServiceResult<CheckLostUserInfo>> checkLostUser(@Query("uid") long uid);
    }
}
