/*
 * Sends the gift-value requests for the room currently entered and hands back their replies as Rx
 * Singles. Each public method reads the room owner's uid from AvRoomDataManager at the moment it
 * is called and sends one request through the private Retrofit Api. The reply then goes through
 * RxHelper. Switching and clearing also send the acting user's uid from AuthModel, while reading
 * the values and reporting a seat change do not. The clear, read and seat-change calls each return
 * the whole room's RoomGiftValue, so one reply can redraw every seat.
 */
package com.dratavan.xchat_android_core.room.giftvalue.helper;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.giftvalue.bean.RoomGiftValue;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The server's side of the gift values on the mics of the current room.
 */
public class GiftValueModel extends BaseModel {

    private final Api api = ApiServiceFactory.create(Api.class);

    /**
     * Holder idiom: the class loader creates INSTANCE once, the first time get() touches Helper,
     * so no explicit locking is needed.
     */
    private static final class Helper {
        private static final GiftValueModel INSTANCE = new GiftValueModel();
    }

    public static GiftValueModel get() {
        return Helper.INSTANCE;
    }

    /**
     * Private, so get() is the only way to reach the shared instance.
     */
    private GiftValueModel() {
    }

    /**
     * Turns the room's gift values on or off.
     */
    public Single<String> openGiftValue(boolean open) {
        // The server takes the switch as a status of 1 for on and 0 for off.
        return api.openGiftValue(AvRoomDataManager.get().getRoomUid(), open ? 1 : 0, AuthModel.get().getCurrentUid())
                .compose(RxHelper.<String>handleIgnoreData());
    }

    /**
     * Sets the gift value of the member's seat back to 0; gives the room's values after.
     */
    public Single<RoomGiftValue> clearSingleMicValue(long micUid) {
        // micUid is sent as a long here, while changeMic sends it as a String.
        return api.clearMicValue(AvRoomDataManager.get().getRoomUid(), micUid, AuthModel.get().getCurrentUid())
                .compose(RxHelper.<RoomGiftValue>handleCommon());
    }

    public Single<RoomGiftValue> getRoomGiftValue() {
        // Only the room uid is sent; the caller's uid is not part of this read.
        return api.getRoomGiftValue(AvRoomDataManager.get().getRoomUid()).compose(RxHelper.<RoomGiftValue>handleCommon());
    }

    /**
     * The member went up to (upMic) or down from the seat; gives the room's values after.
     */
    public Single<RoomGiftValue> changeMic(int micIndex, String micUid, boolean upMic) {
        // upMic travels as 1 for going up and 0 for going down, next to the seat's micIndex.
        return api.changeMic(AvRoomDataManager.get().getRoomUid(), micIndex, micUid, upMic ? 1 : 0)
                .compose(RxHelper.<RoomGiftValue>handleCommon());
    }

    private interface Api {
        @POST("/room/giftValue/switch")
        Single<ServiceResult<String>> openGiftValue(@Query("roomUid") long roomUid, @Query("status") int status, @Query("uid") long uid);

        @POST("/room/giftValue/clear")
        Single<ServiceResult<RoomGiftValue>> clearMicValue(@Query("roomUid") long roomUid, @Query("micUid") long micUid, @Query("uid") long uid);

        @GET("/room/giftValue/get")
        Single<ServiceResult<RoomGiftValue>> getRoomGiftValue(@Query("roomUid") long roomUid);

        @POST("/room/giftValue/mic")
        Single<ServiceResult<RoomGiftValue>> changeMic(@Query("roomUid") long roomUid, @Query("micIndex") int micIndex,
                                                       @Query("micUid") String micUid, @Query("upMic") int upMic);
    }
}
