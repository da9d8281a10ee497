/*
 * Asks the server to draw the current user's dragon bar in the room they are in, and to clear it.
 * Both requests take the current uid from AuthModel and the room owner's uid from
 * AvRoomDataManager, and return a Single that the caller must subscribe to. One shared instance is
 * reached through get().
 */
package com.dratavan.xchat_android_core.room.dragonball;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.DragonBarInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The dragon bar (the friend-matching face on the mics): the server draws the current user's
 * balls, and clears them when the user gives up.
 */
public class DragonBallModel extends BaseModel {

    private final Api api = ApiServiceFactory.create(Api.class);

    /**
     * The holder's INSTANCE is built the first time get() touches Helper, and the JVM's class
     * initialization makes that happen once, even across threads.
     */
    private static final class Helper {
        private static final DragonBallModel INSTANCE = new DragonBallModel();
    }

    public static DragonBallModel get() {
        return Helper.INSTANCE;
    }

    private DragonBallModel() {
    }

    public Single<DragonBarInfo> getDragonBar() {
        // Both ids are read when this method runs, not when the Single is subscribed, so a Single
        // kept for later still carries the room that was current at creation.
        return api.getDragonBar(AuthModel.get().getCurrentUid(), AvRoomDataManager.get().getRoomUid())
                .compose(RxHelper.<DragonBarInfo>handleCommon());
    }

    public Single<String> clearDragonBar() {
        return api.clearDragonBar(AuthModel.get().getCurrentUid(), AvRoomDataManager.get().getRoomUid())
                .compose(RxHelper.<String>handleIgnoreData());
    }

    /**
     * Each endpoint is a POST whose parameters travel as query parameters, not as a body.
     */
    private interface Api {
        @POST("/room/dragon/get")
        Single<ServiceResult<DragonBarInfo>> getDragonBar(@Query("uid") long uid, @Query("roomUid") long roomUid);

        @POST("/room/dragon/clear")
        Single<ServiceResult<String>> clearDragonBar(@Query("uid") long uid, @Query("roomUid") long roomUid);
    }
}
