/*
 * Implements ISignInModel with no state of its own. Each method builds a request on the nested
 * Retrofit Api from the caller's arguments, adding the current uid and ticket on every call but
 * getDrawNotice, then composes a transformer that shapes what the caller receives. Three shapes
 * occur: bare data, the server's message as a String, and for sign the whole ServiceResult.
 * signShare is the one method that subscribes by itself rather than handing its Single back.
 */
package com.dratavan.xchat_android_core.radish.signin;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.radish.signin.bean.ActivityPackAwardItemListInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.DrawNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.InvitePackageInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.ReceiveTotalRewardInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.ReplenishSignInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.RewardNoticeInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignAllRewardVoInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDetailInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignDrawInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.SignInfo;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Sign-in calls. Each request carries the current uid and ticket; results come on the main thread.
 */
public class SignInModel extends BaseModel implements ISignInModel {

    /**
     * Static, so one Api proxy serves every SignInModel instance. The class is not a singleton and
     * needs none, as it keeps no other fields.
     */
    private static final Api api = ApiServiceFactory.createLazily(Api.class);

    /**
     * uid() and ticket() are read when a method is called, not when its Single is subscribed. A
     * Single built before a login change therefore still carries the old uid and ticket.
     */
    private long uid() {
        return AuthModel.get().getCurrentUid();
    }

    private String ticket() {
        return AuthModel.get().getTicket();
    }

    @Override
    public Single<ServiceResult<SignInfo>> sign() {
        // The transformer keeps the type ServiceResult<SignInfo>, so the caller receives the whole
        // answer rather than the bare SignInfo that replenishSign gives.
        return api.sign(uid(), ticket()).compose(new Transformer<>());
    }

    @Override
    public Single<SignAllRewardVoInfo> getSignAllReward() {
        // handleCommon turns ServiceResult<T> into T, as the return types show; the same holds for
        // every data call below.
        return api.getSignAllReward(uid(), ticket()).compose(RxHelper.<SignAllRewardVoInfo>handleCommon());
    }

    @Override
    public Single<SignDetailInfo> getSignDetail() {
        return api.getSignDetail(uid(), ticket()).compose(RxHelper.<SignDetailInfo>handleCommon());
    }

    @Override
    public Single<List<RewardNoticeInfo>> getRewardTotalNotice() {
        return api.getRewardTotalNotice(uid(), ticket()).compose(RxHelper.<List<RewardNoticeInfo>>handleCommon());
    }

    @Override
    public Single<List<RewardNoticeInfo>> getRewardTodayNotice() {
        return api.getRewardTodayNotice(uid(), ticket()).compose(RxHelper.<List<RewardNoticeInfo>>handleCommon());
    }

    @Override
    public Single<List<DrawNoticeInfo>> getDrawNotice() {
        return api.getDrawNotice().compose(RxHelper.<List<DrawNoticeInfo>>handleCommon());
    }

    @Override
    public Single<SignDrawInfo> drawGold() {
        return api.drawGold(uid(), ticket()).compose(RxHelper.<SignDrawInfo>handleCommon());
    }

    @Override
    public Single<String> switchSignRemind() {
        // The request carries no wanted state, so the new setting depends on the server's current
        // one; two quick calls undo each other.
        return api.switchSignRemind(uid(), ticket()).compose(RxHelper.<String>singleMainResult(true));
    }

    @Override
    public Single<ReceiveTotalRewardInfo> receiveTotalReward(long signRewardConfigId) {
        // Sends signRewardConfigId as given, with no check on the client.
        return api.receiveTotalReward(uid(), ticket(), signRewardConfigId)
                .compose(RxHelper.<ReceiveTotalRewardInfo>handleCommon());
    }

    @Override
    public Single<String> getShareImage(int shareType, String roomUid, String worldId) {
        // Retrofit leaves a @Query parameter out of the URL when its value is null, so a null
        // roomUid or worldId is simply not sent.
        return api.getShareImage(uid(), ticket(), shareType, roomUid, worldId)
                .compose(RxHelper.<String>handleCommon());
    }

    @Override
    public void signShare() {
        // Subscribed here, so the request goes out as soon as signShare is called and nothing
        // reaches the caller; any failure ends at the DontWarnObserver.
        api.signShare(uid(), ticket()).compose(RxHelper.<String>singleMainResult(true))
                .subscribe(new DontWarnObserver<String>());
    }

    @Override
    public Single<ReplenishSignInfo> getReplenishSignInfo(int signDay) {
        // Only reports what making up signDay costs. Nothing here ties it to replenishSign, which
        // takes the same signDay and must be called separately.
        return api.getReplenishSignInfo(uid(), ticket(), signDay).compose(RxHelper.<ReplenishSignInfo>handleCommon());
    }

    @Override
    public Single<SignInfo> replenishSign(int signDay) {
        // Returns SignInfo like sign, but unwrapped, so the caller of a make-up sign-in gets only
        // the data, not the whole answer as sign gives.
        return api.replenishSign(uid(), ticket(), signDay).compose(RxHelper.<SignInfo>handleCommon());
    }

    @Override
    public Single<List<ActivityPackAwardItemListInfo>> queryNewUserPackage() {
        // queryNewUserPackage and queryInvitePackage only read what is offered. The receive calls
        // below claim it, and their success value is a message, not the awards.
        return api.queryNewUserPackage(uid(), ticket())
                .compose(RxHelper.<List<ActivityPackAwardItemListInfo>>handleCommon());
    }

    @Override
    public Single<String> receiveNewUserPackage() {
        // singleMainResult(true) gives the answer's String as success, which is why the receive
        // calls return a message rather than data.
        return api.receiveNewUserPackage(uid(), ticket()).compose(RxHelper.<String>singleMainResult(true));
    }

    @Override
    public Single<InvitePackageInfo> queryInvitePackage() {
        return api.queryInvitePackage(uid(), ticket()).compose(RxHelper.<InvitePackageInfo>handleCommon());
    }

    @Override
    public Single<String> receiveInvitePackage() {
        return api.receiveInvitePackage(uid(), ticket()).compose(RxHelper.<String>singleMainResult(true));
    }

    /**
     * Every endpoint, POST ones included, sends its arguments as URL query parameters; none has a
     * request body.
     */
    private interface Api {
        @POST("/sign/doSign")
        Single<ServiceResult<SignInfo>> sign(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/sign/sevenDay/reward")
        Single<ServiceResult<SignAllRewardVoInfo>> getSignAllReward(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/sign/detail")
        Single<ServiceResult<SignDetailInfo>> getSignDetail(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/sign/reward/total")
        Single<ServiceResult<List<RewardNoticeInfo>>> getRewardTotalNotice(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/sign/reward/today")
        Single<ServiceResult<List<RewardNoticeInfo>>> getRewardTodayNotice(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/sign/draw/notice")
        Single<ServiceResult<List<DrawNoticeInfo>>> getDrawNotice();

        @POST("/sign/draw")
        Single<ServiceResult<SignDrawInfo>> drawGold(@Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/sign/remind/switch")
        Single<ServiceResult<String>> switchSignRemind(@Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/sign/reward/receive")
        Single<ServiceResult<ReceiveTotalRewardInfo>> receiveTotalReward(@Query("uid") long uid, @Query("ticket") String ticket,
                                                                         @Query("signRewardConfigId") long signRewardConfigId);

        @GET("/sign/share/image")
        Single<ServiceResult<String>> getShareImage(@Query("uid") long uid, @Query("ticket") String ticket,
                                                    @Query("shareType") int shareType,
                                                    @Query("roomUid") String roomUid,
                                                    @Query("worldId") String worldId);

        @POST("/sign/share")
        Single<ServiceResult<String>> signShare(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/sign/replenish/info")
        Single<ServiceResult<ReplenishSignInfo>> getReplenishSignInfo(@Query("uid") long uid, @Query("ticket") String ticket,
                                                                      @Query("signDay") int signDay);

        @POST("/sign/replenish")
        Single<ServiceResult<SignInfo>> replenishSign(@Query("uid") long uid, @Query("ticket") String ticket,
                                                      @Query("signDay") int signDay);

        @GET("/activity/newUser/package")
        Single<ServiceResult<List<ActivityPackAwardItemListInfo>>> queryNewUserPackage(@Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/activity/newUser/package/receive")
        Single<ServiceResult<String>> receiveNewUserPackage(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/activity/invite/package")
        Single<ServiceResult<InvitePackageInfo>> queryInvitePackage(@Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/activity/invite/package/receive")
        Single<ServiceResult<String>> receiveInvitePackage(@Query("uid") long uid, @Query("ticket") String ticket);
    }
}
