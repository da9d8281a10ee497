package com.dratavan.xchat_android_core.redPacket;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ClaimRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.ReceiveRedpacketVo;
import com.dratavan.xchat_android_core.redPacket.bean_in99.SendRedpacketVo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.google.gson.JsonElement;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Red packets of gold: sent in a room (type 1) or to the whole server (type 2), claimed by members, and
 * the records of both. Whether sending is open, and the share of a packet the server keeps (rate), come
 * from the server's red packet settings, read once when the model starts (at the app's start).
 */
public class RedPacketModel extends BaseModel implements IRedPacketModel {
    /** claimRedpacketStatus of a packet the user has just claimed. */
    private static final int STATUS_CLAIMED = 1;

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    private volatile Config config = new Config();

    public static RedPacketModel get() {
        return Holder.INSTANCE;
    }

    private RedPacketModel() {
        api.getConfig()
                .compose(RxHelper.<Config>handleCommon())
                .subscribe((result, throwable) -> {
                    if (result != null) {
                        config = result;
                    }
                });
    }

    public float getRedpacketRate() {
        return config.rate;
    }

    public boolean isOpenRoomRedpacket() {
        return config.openRoom;
    }

    public boolean isOpenFullRedpacket() {
        return config.openFull;
    }

    /**
     * Whether the room shows the entry for sending red packets (either kind open).
     */
    public boolean isOpenRedPacketEntry() {
        return config.openRoom || config.openFull;
    }

    /**
     * Sends a red packet of amount gold in count shares with a message, in the current room (type 1) or to
     * the whole server (type 2); the caller reads the result's code. Once sent, the gold leaves the wallet.
     */
    public Single<ServiceResult<JsonElement>> dispatchRedPacket(int amount, int count, String content, int type) {
        return api.dispatch(AuthModel.get().getCurrentUid(), AvRoomDataManager.get().getRoomId(), amount, count,
                content, type, AuthModel.get().getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(result -> {
                    if (result.isSuccess()) {
                        PayModel.get().consumeGold(amount);
                    }
                });
    }

    /**
     * The packet as the current user sees it (claimable, claimed, gone).
     */
    public Single<ClaimRedpacketVo> getRedPacketStatus(long redPacketId) {
        return api.getStatus(AuthModel.get().getCurrentUid(), redPacketId, AuthModel.get().getTicket())
                .compose(RxHelper.<ClaimRedpacketVo>handleCommon());
    }

    /**
     * Claims a share of the packet; the caller reads the result's code. A share claimed now is read into
     * the wallet again.
     */
    public Single<ServiceResult<ClaimRedpacketVo>> receiveRedPacket(long redPacketId) {
        return api.claim(AuthModel.get().getCurrentUid(), redPacketId, AuthModel.get().getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(result -> {
                    if (result.isSuccess() && result.getData() != null
                            && result.getData().getClaimRedpacketStatus() == STATUS_CLAIMED) {
                        PayModel.get().getWalletInfo().subscribe((walletInfo, throwable) -> {
                        });
                    }
                });
    }

    /**
     * Posts a message about the packet to its room, when that is the current room, and shows it here.
     */
    public void sendMessage(long roomId, ChatRoomMessage message) {
        if (roomId != AvRoomDataManager.get().getRoomId()) {
            return;
        }
        IMNetEaseManager.get().sendChatRoomMessage(message, false).subscribe((sent, throwable) -> {
            if (sent != null) {
                IMNetEaseManager.get().addMessages(sent);
            }
        });
    }

    @Override
    public Single<ReceiveRedpacketVo> getReceiveRedlist(int page, int pageSize) {
        return api.getReceiveList(AuthModel.get().getCurrentUid(), page, pageSize, AuthModel.get().getTicket())
                .compose(RxHelper.<ReceiveRedpacketVo>handleCommon());
    }

    @Override
    public Single<SendRedpacketVo> getSendRedlist(int page, int pageSize) {
        return api.getSendList(AuthModel.get().getCurrentUid(), page, pageSize, AuthModel.get().getTicket())
                .compose(RxHelper.<SendRedpacketVo>handleCommon());
    }

    /**
     * The server's red packet settings.
     */
    static class Config {
        float rate;
        boolean openRoom;
        boolean openFull;
    }

    public interface Api {
        @GET("/redpacket/config")
        Single<ServiceResult<Config>> getConfig();

        @POST("/redpacket/dispatch")
        Single<ServiceResult<JsonElement>> dispatch(@Query("uid") long uid,
                                                    @Query("roomId") long roomId,
                                                    @Query("amount") int amount,
                                                    @Query("num") int count,
                                                    @Query("message") String message,
                                                    @Query("type") int type,
                                                    @Query("ticket") String ticket);

        @GET("/redpacket/status")
        Single<ServiceResult<ClaimRedpacketVo>> getStatus(@Query("uid") long uid,
                                                          @Query("redPacketId") long redPacketId,
                                                          @Query("ticket") String ticket);

        @POST("/redpacket/claim")
        Single<ServiceResult<ClaimRedpacketVo>> claim(@Query("uid") long uid,
                                                      @Query("redPacketId") long redPacketId,
                                                      @Query("ticket") String ticket);

        @GET("/redpacket/receive/list")
        Single<ServiceResult<ReceiveRedpacketVo>> getReceiveList(@Query("uid") long uid,
                                                                 @Query("page") int page,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("ticket") String ticket);

        @GET("/redpacket/send/list")
        Single<ServiceResult<SendRedpacketVo>> getSendList(@Query("uid") long uid,
                                                           @Query("page") int page,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("ticket") String ticket);
    }

    private static class Holder {
        private static final RedPacketModel INSTANCE = new RedPacketModel();
    }
}
