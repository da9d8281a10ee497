/*
 * Fetches one page of a room's charm ranking from the server, through a private Retrofit
 * interface. The model is a singleton created lazily by a holder class. The room, page, page size
 * and time span are sent as query parameters. Because the return type is still ServiceResult, the
 * caller receives the wrapper with its code and data, not the bare ranking.
 */
package com.dratavan.xchat_android_core.room.model;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_core.room.model.inteface.IRoomCharmModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The room's charm ranking, paged like the contribution ranking.
 */
public class RoomCharmModel extends BaseModel implements IRoomCharmModel {
    private final Api api = ApiServiceFactory.create(Api.class);

    public static RoomCharmModel get() {
        return Holder.INSTANCE;
    }

    private RoomCharmModel() {
    }

    /**
     * @param type the ranking's time span, as the contribution ranking takes it
     */
    @Override
    public Single<ServiceResult<RoomContributeDataInfo>> getRoomCharmList(String roomUid, int page, int pageSize, String type) {
        // roomUid is a String here and is sent unchanged as the roomUid query parameter.
        return api.getRoomCharmList(roomUid, page, pageSize, type)
                .compose(RxHelper.handleSchedulers());
    }

    private interface Api {
        @GET("/room/rankings/charm")
        Single<ServiceResult<RoomContributeDataInfo>> getRoomCharmList(@Query("roomUid") String roomUid,
                                                                      @Query("page") int page,
                                                                      @Query("pageSize") int pageSize,
                                                                      @Query("type") String type);
    }

    /**
     * Holder idiom: INSTANCE is built once, on the first call to get().
     */
    private static final class Holder {
        private static final RoomCharmModel INSTANCE = new RoomCharmModel();
    }
}
