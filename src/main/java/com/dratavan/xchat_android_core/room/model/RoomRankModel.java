/*
 * Loads the half-hour room ranking for a given room through one GET endpoint. It unwraps the
 * response with RxHelper.handleBeanData and applies RxHelper's scheduler transformer. The shared
 * instance is reached through get().
 */
package com.dratavan.xchat_android_core.room.model;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourDataInfo;
import com.dratavan.xchat_android_core.room.model.inteface.IRoomRankModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class RoomRankModel extends BaseModel implements IRoomRankModel {
    private Api api = ApiServiceFactory.create(Api.class);

    public static IRoomRankModel get() {
        return InstanceHolder.instance;
    }

    /**
     * Private so that InstanceHolder supplies the only instance.
     */
    private RoomRankModel() {

    }

    @Override
    public Single<RoomRankHalfHourDataInfo> getRoomRankHalfHourList(long currentRoomUid) {
        // The bean is unwrapped first, and the scheduler transformer is applied afterwards.
        return api.getRoomRankHalfHourList(currentRoomUid).compose(RxHelper.handleBeanData()).compose(RxHelper.handleSchedulers());
    }

    private interface Api {
        @GET("allrank/room/halfHour")
        Single<ServiceResult<RoomRankHalfHourDataInfo>> getRoomRankHalfHourList(@Query("currentRoomUid") long currentRoomUid);
    }

    private static class InstanceHolder {
        public static IRoomRankModel instance = new RoomRankModel();
    }
}
