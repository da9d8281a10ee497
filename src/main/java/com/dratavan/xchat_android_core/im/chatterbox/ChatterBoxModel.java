/*
 * Wraps three chat-box server endpoints as RxJava Singles behind a process-wide singleton. One
 * lists topic-box items, one files a report between two users, and one asks whether a message may
 * be sent between them. All three calls go through the same Api proxy. The report and can-send
 * calls first turn any response whose code is not CODE_SUCCESS into an error and then apply
 * RxHelper.handleSchAndExce, while the list call relies on RxHelper.handleCommon alone.
 */
package com.dratavan.xchat_android_core.im.chatterbox;

import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

public class ChatterBoxModel extends BaseModel implements IChatterBoxModel {
    /**
     * Public kind flags for callers; none of the calls below read them, and topicBoxMsgReport
     * takes its type as a plain int.
     */
    public static final int FLAG_TYPE_CHATTER_BOX = 1;//聊天盒子类型
    public static final int FLAG_TYPE_THROW_DICE = 2;//抛骰子类型

    /**
     * Lazy holder: Helper, and with it the single instance, is initialised on the first call to
     * get, and JVM class initialisation makes that creation happen only once even with concurrent
     * callers.
     */
    public static ChatterBoxModel get() {
        return Helper.INSTANCE;
    }

    private final Api api = ApiServiceFactory.create(Api.class);

    @Override
    public Single<List<TopicBoxItemInfo>> topicBoxItemList() {
        // handleCommon turns the ServiceResult-wrapped list into a bare list, as the declared
        // return type requires.
        return api.topicBoxItemList()
                .compose(RxHelper.handleCommon());
    }

    @Override
    public Single<Object> topicBoxMsgReport(long from, long to, int type) {
        return api.topicBoxMsgReport(from, to, type)
                .flatMap(new Function<ServiceResult<Object>, SingleSource<?>>() {
                    @Override
                    public SingleSource<?> apply(ServiceResult<Object> result) throws Exception {
                        // A null response or any code other than CODE_SUCCESS becomes a plain
                        // error with the message "error", so the server's own code and message do
                        // not reach the subscriber. Success emits a fixed string because the
                        // response body is not used.
                        if (null != result && result.getCode() == ServiceResult.CODE_SUCCESS) {
                            return Single.just("report success");
                        } else {
                            return Single.error(new Throwable("error"));
                        }
                    }
                })
                .compose(RxHelper.handleSchAndExce());
    }

    @Override
    public Single<CanSendInfo> topicBoxMsgCanSend(long from, long to) {
        return api.topicBoxMsgCanSend(from, to)
                .flatMap(new Function<ServiceResult<CanSendInfo>, SingleSource<? extends CanSendInfo>>() {
                    @Override
                    public SingleSource<? extends CanSendInfo> apply(ServiceResult<CanSendInfo> result) throws Exception {
                        if (null != result && result.getCode() == ServiceResult.CODE_SUCCESS) {
                            // On success the emitted value is the response data itself; the
                            // failure branch works as in the report call.
                            return Single.just(result.getData());
                        } else {
                            return Single.error(new Throwable("error"));
                        }
                    }
                })
                .compose(RxHelper.handleSchAndExce());
    }

    private interface Api {
        /**
         * 新聊天盒子-话题盒子列表(天轮盘)
         */
        @POST("topicBoxItem/list")
        Single<ServiceResult<List<TopicBoxItemInfo>>> topicBoxItemList();

        /**
         * 举报
         */
        @POST("topicBoxMsg/report")
        Single<ServiceResult<Object>> topicBoxMsgReport(@Query("from") long from, @Query("to") long to, @Query("type") int type);

        /**
         * 是否可以发送
         */
        @POST("topicBoxMsg/canSend")
        Single<ServiceResult<CanSendInfo>> topicBoxMsgCanSend(@Query("from") long from, @Query("to") long to);
    }

    private static final class Helper {
        public static final ChatterBoxModel INSTANCE = new ChatterBoxModel();
    }

}
