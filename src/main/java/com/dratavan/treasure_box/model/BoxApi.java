/*
 * Wraps a Retrofit interface in a lazily loaded singleton. The current-user calls read the uid and
 * ticket from AuthModel at call time; the honour-box buy and open take them as arguments. Buying
 * and key counts go through RxHelper.handleCommon, and the open calls go through failReason, which
 * keeps the server's code. The prize lists return the raw ServiceResult with no scheduler applied,
 * so callers check success and pick threads themselves.
 */
package com.dratavan.treasure_box.model;

import com.dratavan.treasure_box.bean.HonourBuyKeyResultInfo;
import com.dratavan.treasure_box.bean.KeyInfo;
import com.dratavan.treasure_box.bean.OpenBoxResult;
import com.dratavan.treasure_box.bean.PrizeInfo;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The treasure boxes: buying keys, opening boxes (a refusal comes as a FailReasonException with
 * the server's code; 10000 means no key left) and the prize lists.
 */
public class BoxApi {

    /**
     * Created with the singleton; each call returns a new Single that sends nothing until it is
     * subscribed.
     */
    private final Api api = ApiServiceFactory.create(Api.class);

    /**
     * Holder idiom: INSTANCE is built on the first get(), and class initialisation makes that
     * thread-safe.
     */
    private static final class Helper {
        private static final BoxApi INSTANCE = new BoxApi();
    }

    public static BoxApi get() {
        return Helper.INSTANCE;
    }

    /**
     * Private, so get() is the only way to reach the instance.
     */
    private BoxApi() {
    }

    /**
     * count is sent as the keyNum query parameter.
     */
    public Single<KeyInfo> buyKey(int count) {
        return api.buyKey(AuthModel.get().getCurrentUid(), count, AuthModel.get().getTicket())
                .compose(RxHelper.<KeyInfo>handleCommon());
    }

    public Single<HonourBuyKeyResultInfo> buyHonourKey(long uid, int count, String ticket) {
        return api.buyHonourKey(uid, count, ticket).compose(RxHelper.<HonourBuyKeyResultInfo>handleCommon());
    }

    /** The user's keys of the box. */
    public Single<KeyInfo> getKeyNum() {
        return api.getKeyNum(AuthModel.get().getCurrentUid()).compose(RxHelper.<KeyInfo>handleCommon());
    }

    /** The user's keys of the honour box. */
    public Single<KeyInfo> getHonourKeyNum() {
        return api.getHonourKeyNum(AuthModel.get().getCurrentUid()).compose(RxHelper.<KeyInfo>handleCommon());
    }

    public Single<OpenBoxResult> openBox(int count, boolean autoOpen) {
        return api.openBox(AuthModel.get().getCurrentUid(), count, autoOpen, AuthModel.get().getTicket())
                .compose(BoxApi.<OpenBoxResult>failReason());
    }

    public Single<OpenBoxResult> openHonourBox(long uid, boolean autoOpen, long roomUid, int count, String ticket) {
        // The arguments are passed in a different order than this method takes them: the interface
        // wants count before autoOpen and roomUid.
        return api.openHonourBox(uid, count, autoOpen, roomUid, ticket).compose(BoxApi.<OpenBoxResult>failReason());
    }

    /**
     * No transformer is applied, so the subscriber reads success from the ServiceResult and
     * chooses the threads.
     */
    public Single<ServiceResult<List<PrizeInfo>>> getPrizeList(int page, int pageSize, String filterKey, Map<String, String> queryParam) {
        return api.getPrizeList(AuthModel.get().getCurrentUid(), page, pageSize, filterKey, queryParam);
    }

    /**
     * Asks the server's prize list for type 1; the next method asks for type 2.
     */
    public Single<ServiceResult<List<PrizeInfo>>> getPrizesOfFirstType() {
        return api.getPrizes(1);
    }

    public Single<ServiceResult<List<PrizeInfo>>> getPrizesOfSecondType() {
        return api.getPrizes(2);
    }

    /**
     * The data of a successful answer on the main thread; a refusal as a FailReasonException.
     */
    private static <T> SingleTransformer<ServiceResult<T>, T> failReason() {
        // A success with null data also becomes the error, because an RxJava Single cannot emit
        // null. The error carries result.getCode(), for example 10000, so callers can branch on
        // it.
        return upstream -> upstream.flatMap(result -> result.isSuccess() && result.getData() != null
                ? Single.just(result.getData())
                : Single.<T>error(new FailReasonException(RxHelper.getValidMessage(result), result.getCode())))
                .compose(RxHelper.<T>handleSchedulers());
    }

    /**
     * Even on POST, the uid, ticket and counts go in the query string.
     */
    private interface Api {
        @POST("/box/key/buy")
        Single<ServiceResult<KeyInfo>> buyKey(@Query("uid") long uid, @Query("keyNum") int keyNum, @Query("ticket") String ticket);

        @POST("/box/honour/key/buy")
        Single<ServiceResult<HonourBuyKeyResultInfo>> buyHonourKey(@Query("uid") long uid, @Query("keyNum") int keyNum,
                                                                   @Query("ticket") String ticket);

        @GET("/box/key/get")
        Single<ServiceResult<KeyInfo>> getKeyNum(@Query("uid") long uid);

        @GET("/box/honour/key/get")
        Single<ServiceResult<KeyInfo>> getHonourKeyNum(@Query("uid") long uid);

        @POST("/box/open")
        Single<ServiceResult<OpenBoxResult>> openBox(@Query("uid") long uid, @Query("count") int count,
                                                     @Query("autoOpen") boolean autoOpen, @Query("ticket") String ticket);

        @POST("/box/honour/open")
        Single<ServiceResult<OpenBoxResult>> openHonourBox(@Query("uid") long uid, @Query("count") int count,
                                                           @Query("autoOpen") boolean autoOpen, @Query("roomUid") long roomUid,
                                                           @Query("ticket") String ticket);

        /**
         * The queryParam entries are sent next to the named parameters, for example the client
         * facts from QueryParamUtils.getQueryParam.
         */
        @GET("/box/prize/record")
        Single<ServiceResult<List<PrizeInfo>>> getPrizeList(@Query("uid") long uid, @Query("page") int page,
                                                            @Query("pageSize") int pageSize, @Query("filterKey") String filterKey,
                                                            @QueryMap Map<String, String> queryParam);

        @GET("/box/prize/list")
        Single<ServiceResult<List<PrizeInfo>>> getPrizes(@Query("type") int type);
    }
}
