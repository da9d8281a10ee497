/*
 * Wraps the room mic-queue HTTP endpoints: loading the queue, opening and closing queue mode, and
 * joining or leaving the queue. Each method returns an Rx Single built from the Retrofit Api and
 * passed through RxHelper's scheduler transformer. Loading the list also sets AvRoomDataManager's
 * queuing-mic red button flag, which is turned on only when the returned queue has entries. get()
 * creates the single instance lazily with double-checked locking.
 */
package com.dratavan.xchat_android_core.room.model;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.model.inteface.IMicQueueModel;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.RespQueuingMicListInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.Single;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class MicQueueModel extends BaseModel implements IMicQueueModel {

    /**
     * Created with the instance, so the singleton keeps one Retrofit service for all calls.
     */
    private Api api = ApiServiceFactory.create(Api.class);

    /**
     * volatile makes the fully built instance visible to other threads after the unlocked null
     * check in get().
     */
    private static volatile IMicQueueModel instance;

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static IMicQueueModel get() {
        if (instance == null) {
            synchronized (MicQueueModel.class) {
                if (instance == null) {
                    instance = new MicQueueModel();
                }
            }
        }
        return instance;
    }

    private MicQueueModel() {
    }

    @Override
    public Single<RespQueuingMicListInfo> loadMicQueueList(long roomUid, int page, int pageSize) {
        // The current user's uid is sent as operUid alongside the room and paging values.
        return api.queryQueueList(roomUid, AuthModel.get().getCurrentUid(), page, pageSize)
                .flatMap(result -> {
                    // A successful response with null data becomes an empty info whose myPos is
                    // -1, so subscribers still get a value. A failed response becomes an error
                    // carrying the server message.
                    if (result.isSuccess()) {
                        RespQueuingMicListInfo info = result.getData();
                        if (info == null) {
                            // No data is an empty queue that the current user is not in.
                            info = new RespQueuingMicListInfo();
                            info.setMyPos(-1);
                        }
                        return Single.just(info);
                    } else {
                        return Single.error(new Throwable(result.getMessage()));
                    }
                })
                .doOnError(throwable -> AvRoomDataManager.get().setShowQueuingMicRedButton(false))
                .doOnSuccess(respQueuingMicListInfo -> {
                    // Example: a queue with 3 entries sets the flag true, while a null or empty
                    // queue sets it false.
                    if (respQueuingMicListInfo == null || ListUtils.isEmpty(respQueuingMicListInfo.getQueue())) {
                        AvRoomDataManager.get().setShowQueuingMicRedButton(false);
                    } else {
                        AvRoomDataManager.get().setShowQueuingMicRedButton(true);
                    }
                })
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<String> openQueuingMicMode(long roomUid) {
        // Success with null data maps to "" so the Single still emits a value. Failures carry the
        // server message.
        return api.openQueuingMicMode(roomUid, AuthModel.get().getCurrentUid())
                .flatMap(result -> {
                            if (result.isSuccess()) {
                                if (result.getData() != null) {
                                    return Single.just(result.getData());
                                } else {
                                    return Single.just("");
                                }
                            } else {
                                return Single.error(new Throwable(result.getMessage()));
                            }
                        }
                )
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<String> closeQueuingMicMode(long roomUid) {
        // Mirrors openQueuingMicMode but calls the DELETE endpoint, and null data again gives "".
        return api.closeQueuingMicMode(roomUid, AuthModel.get().getCurrentUid())
                .flatMap(result -> {
                            if (result.isSuccess()) {
                                if (result.getData() != null) {
                                    return Single.just(result.getData());
                                } else {
                                    return Single.just("");
                                }
                            } else {
                                return Single.error(new Throwable(result.getMessage()));
                            }
                        }
                )
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<RespQueuingMicListInfo> applyForQueuing(long roomUid, long operUid) {
        // Here the caller chooses operUid, and RxHelper.handleBeanData unwraps the response.
        return api.applyForQueuing(roomUid, operUid)
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<RespQueuingMicListInfo> cancelApplyForQueuing(long roomUid, long operUid) {
        // DELETE with the room and operator as query parameters, unwrapped through handleBeanData.
        return api.cancelApplyForQueuing(roomUid, operUid)
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<RespQueuingMicListInfo> cancelApplyForQueuing() {
        // Convenience form that reads the room uid from AvRoomDataManager and the operator from
        // AuthModel at call time.
        return cancelApplyForQueuing(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid());
    }

    /**
     * Join and enable are form POSTs, while cancel, disable and the queries send query parameters.
     * Every path begins with "/", so Retrofit resolves it against the base URL's host root.
     */
    private interface Api {
        @FormUrlEncoded
        @POST("/room/queue")
        Single<ServiceResult<RespQueuingMicListInfo>> applyForQueuing(
                @Field("roomUid") long roomUid,
                @Field("operUid") long operUid);

        @FormUrlEncoded
        @POST("/room/queue/enable")
        Single<ServiceResult<String>> openQueuingMicMode(
                @Field("roomUid") long roomUid,
                @Field("operUid") long operUid);

        @DELETE("/room/queue")
        Single<ServiceResult<RespQueuingMicListInfo>> cancelApplyForQueuing(@Query("roomUid") long roomUid, @Query("operUid") long operUid);

        @DELETE("/room/queue/enable")
        Single<ServiceResult<String>> closeQueuingMicMode(@Query("roomUid") long roomUid, @Query("operUid") long operUid);

        @GET("/room/queue/size")
        Single<ServiceResult<String>> queryQueueSize(@Query("roomUid") long roomUid);

        @GET("/room/queue/list")
        Single<ServiceResult<RespQueuingMicListInfo>> queryQueueList(@Query("roomUid") long roomUid,
                                                                @Query("operUid") long operUid,
                                                                @Query("page") int page,
                                                                @Query("pageSize") int pageSize);
    }
}
