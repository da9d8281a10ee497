/*
 * Switches the room assistant on or off for the current room with one form POST.
 * RxHelper.handleIgnoreData turns the response into a String result. Access goes through a lazily
 * created shared instance.
 */
package com.dratavan.xchat_android_core.room.model;

import com.google.gson.JsonElement;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class RoomAssistantModel extends BaseModel
{
	private final Api api = ApiServiceFactory.create(Api.class);

	public static RoomAssistantModel get() {
		return Helper.INSTANCE;
	}

	/**
	 * The room uid is read from AvRoomDataManager at call time. No scheduler transformer is
	 * applied, so the caller picks threads.
	 */
	public Single<String> handleSwitchRoomAssistant(boolean isOpen) {
        long roomUid = AvRoomDataManager.get().getRoomUid();
        return api.handleSwitchRoomAssistant(roomUid, isOpen)
                .compose(RxHelper.handleIgnoreData());
    }

	interface Api
    {
        @FormUrlEncoded
		@POST("/roomHelper/helperSwitch")
        Single<ServiceResult<JsonElement>> handleSwitchRoomAssistant(
                @Field("roomUid") long roomUid,
                @Field("helperSwitch") boolean isOpen);
	}

	/**
	 * Holder class, so INSTANCE is built on the first get().
	 */
	private static final class Helper
	{
		public static final RoomAssistantModel INSTANCE = new RoomAssistantModel();
	}
}
