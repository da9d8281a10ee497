package com.dratavan.xchat_android_core.im;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.api.ApiServiceFactory;

import io.reactivex.y;

import retrofit2.b.o;
import retrofit2.b.t;

public class GreetModel extends BaseModel {

    private Api api;

    /**
     * Each instance builds its own Api proxy; no shared instance is kept here.
     */
    public GreetModel() {
        api = ApiServiceFactory.create(Api.class);
    }

    /*获取打招呼消息*/
    public y<ServiceResult<String>> greetMsgGetOne(long uid, long toUid) {
        // The ServiceResult wrapper is passed through unchanged, so callers must check its code
        // themselves.
        return api.greetMsgGetOne(uid, toUid).a(RxHelper.handleSchAndExce());
    }

    private interface Api {

        /**
         * 获取打招呼消息
         *
         * @param uid
         * @param toUid
         * @return
         */
        @o(a = "greet/msg/getOne")
        y<ServiceResult<String>> greetMsgGetOne(@t(a = "uid") long uid, @t(a = "toUid") long toUid);
    }
}
