/*
 * Sends a super admin's room action to the server: roomOperate fills in the current user and the
 * current room, posts them with the status code, and returns a Single after RxHelper's
 * handleIgnoreData step.
 */
package com.dratavan.xchat_android_core.super_admin.model;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** A super admin's actions on the room the user is in (status: 2 lock a mic, 3 close a mic, ...). */
public class SuperAdminModel extends BaseModel {

    private final Api api = ApiServiceFactory.create(Api.class);

    /**
     * Both uids are read when this method runs, not when the Single is subscribed, so the request
     * names the room AvRoomDataManager held at call time.
     */
    public Single<String> roomOperate(int status) {
        return api.roomOperate(AuthModel.get().getCurrentUid(), AvRoomDataManager.get().getRoomUid(), status)
                .compose(RxHelper.handleIgnoreData());
    }

    private interface Api {

        /**
         * All three values travel as query parameters of the POST, not in a body.
         */
        @POST("superAdmin/room/operate")
        Single<ServiceResult<String>> roomOperate(@Query("uid") long uid, @Query("roomUid") long roomUid,
                                                  @Query("status") int status);
    }
}
