/*
 * Publishes a dynamic for the current user and turns the server's answer into one of three
 * outcomes. publish sends the uid and ticket as queries and the PublishBody as the request body,
 * then flatMap sorts the ServiceResult into a failed code, a dynamic held for review, or a
 * published dynamic that yields the server's message. Only that last case reaches doOnSuccess,
 * which posts DynamicPublishEvent on the default EventBus so the lists reload.
 */
package com.dratavan.xchat_android_core.community;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.community.bean.PublishBody;
import com.dratavan.xchat_android_core.community.bean.WorldDynamicBean;
import com.dratavan.xchat_android_core.community.event.DynamicPublishEvent;
import com.dratavan.xchat_android_core.community.exception.PublishCheckingException;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Publishes a dynamic whose pictures are uploaded already.
 */
public class PublishModel extends BaseModel {
    private final Api api = ApiServiceFactory.create(Api.class);

    private PublishModel() {
    }

    /**
     * Returns the single instance held by Helper, created on first use.
     */
    public static PublishModel get() {
        return Helper.INSTANCE;
    }

    /**
     * Succeeds with the server's message and tells the lists to reload; a dynamic the server holds
     * for review fails with PublishCheckingException, a refused one with the server's error.
     */
    public Single<String> publish(PublishBody body) {
        return api.publish(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(), body)
                .flatMap(result -> {
                    // Checked first, so a failed result never reaches the review check; its error
                    // comes from RxHelper.createThrowable.
                    if (!result.isSuccess()) {
                        return Single.<String>error(RxHelper.createThrowable(result));
                    }
                    WorldDynamicBean dynamic = result.getData();
                    // A success with no data counts as published, not as held for review.
                    if (dynamic != null && dynamic.isChecking()) {
                        return Single.<String>error(new PublishCheckingException(RxHelper.getValidMessage(result)));
                    }
                    // A null message becomes an empty string, since RxJava 2 forbids a null item
                    // in Single.just.
                    return Single.just(result.getMessage() == null ? "" : result.getMessage());
                })
                .doOnSuccess(s -> EventBus.getDefault().post(new DynamicPublishEvent()))
                .compose(RxHelper.handleSchedulers());
    }

    private interface Api {
        @POST("/dynamic/publish")
        Single<ServiceResult<WorldDynamicBean>> publish(@Query("uid") long uid, @Query("ticket") String ticket, @Body PublishBody body);
    }

    private static final class Helper {
        private static final PublishModel INSTANCE = new PublishModel();
    }
}
