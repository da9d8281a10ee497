/*
 * Requests one greeting message for a sender and a recipient from the server's greet/msg/getOne
 * endpoint. The constructor builds the Api proxy once. greetMsgGetOne sends both ids as query
 * parameters and passes the resulting Single through RxHelper.handleSchAndExce before returning
 * it, so nothing runs until the caller subscribes.
 */
package com.dratavan.xchat_android_core.im;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;

import retrofit2.http.POST;
import retrofit2.http.Query;

public class GreetModel extends BaseModel {

    private Api api;

    public GreetModel() {
        api = ApiServiceFactory.create(Api.class);
    }

    /*获取打招呼消息*/
    public Single<ServiceResult<String>> greetMsgGetOne(long uid, long toUid) {
        return api.greetMsgGetOne(uid, toUid).compose(RxHelper.handleSchAndExce());
    }

    private interface Api {

        /**
         * 获取打招呼消息
         *
         * @param uid
         * @param toUid
         * @return
         */
        @POST("greet/msg/getOne")
        Single<ServiceResult<String>> greetMsgGetOne(@Query("uid") long uid, @Query("toUid") long toUid);
    }
}
