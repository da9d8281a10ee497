/*
 * Sends magic in the current room and keeps the magic list. Both send calls follow one path. Each
 * sends a request with the current uid, room uid and ticket, then turns the expired-magic code
 * into MagicOutOfDateException before handleCommon unwraps the result. On success, onSpent adjusts
 * the wallet, and post sends a custom room message; once that is sent, post adds it locally and
 * posts the room event. Prices are known only after getRemoteMagicList has succeeded, so onSpent
 * depends on the kept list. The model is a lazy holder singleton.
 */
package com.dratavan.xchat_android_core.magic;

import android.text.TextUtils;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAllMicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MagicBatchAttachment;
import com.dratavan.xchat_android_core.magic.bean.MagicInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicMultiReceiverInfo;
import com.dratavan.xchat_android_core.magic.bean.MagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.bean.MultiMagicReceivedInfo;
import com.dratavan.xchat_android_core.magic.exception.MagicOutOfDateException;
import com.dratavan.xchat_android_core.magic.toolbox.MagicToolbox;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.radish.RadishModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Magic (animated effects sent to members in a room): the list, and sending to one member, to several
 * or to everyone on the seats. A magic the server accepted costs the sender its price times the count
 * times the receivers (gold, or radish for consumeType 2) and is posted to the room (16/161, 16/163,
 * 16/162).
 */
public class MagicModel extends BaseModel {
    /**
     * In onSpent any consumeType other than this one is charged as gold.
     */
    private static final int CONSUME_TYPE_RADISH = 2;
    /** Room events of a magic shown on the seats: one receiver, several. */
    private static final int EVENT_MAGIC = 39;
    private static final int EVENT_MULTI_MAGIC = 40;

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    /**
     * Volatile and starts empty; an empty list is what getLocalMagicList treats as not loaded yet.
     */
    private volatile List<MagicInfo> magicList = new ArrayList<>();

    public static MagicModel get() {
        return Holder.INSTANCE;
    }

    private MagicModel() {
    }

    /**
     * Reads the magic list and keeps it.
     */
    public Single<List<MagicInfo>> getRemoteMagicList() {
        return api.getMagicList()
                .compose(RxHelper.<List<MagicInfo>>handleCommon(ArrayList::new))
                .doOnSuccess(list -> magicList = list);
    }

    /**
     * The kept list, read first when none is kept.
     */
    public Single<List<MagicInfo>> getLocalMagicList() {
        // Read once into a local so the check and the returned list are the same, even if a load
        // swaps the field; a server list that came back empty makes each call request again.
        List<MagicInfo> list = magicList;
        return list.isEmpty() ? getRemoteMagicList() : Single.just(list);
    }

    /**
     * A kept magic, or null.
     */
    public MagicInfo getMagicInfo(int magicId) {
        // Linear search; null when the magic is not kept or no list has loaded yet.
        for (MagicInfo magic : magicList) {
            if (magic.getMagicId() == magicId) {
                return magic;
            }
        }
        return null;
    }

    /**
     * Sends one magic to a member of the current room.
     */
    public Single<MagicReceivedInfo> sendMagic(int magicId, long targetUid) {
        // checkOutOfDate runs before handleCommon, so callers can tell the expired-magic code
        // apart by MagicOutOfDateException.
        return api.sendMagic(AuthModel.get().getCurrentUid(), magicId, targetUid, AvRoomDataManager.get().getRoomUid(),
                AuthModel.get().getTicket())
                .flatMap(MagicModel::checkOutOfDate)
                .compose(RxHelper.<MagicReceivedInfo>handleCommon())
                .doOnSuccess(info -> {
                    // One receiver, so one unit of the price is charged.
                    onSpent(magicId, 1);
                    MagicAttachment attachment = new MagicAttachment();
                    attachment.setMagicReceivedInfo(info);
                    post(attachment, new RoomEvent().setEvent(EVENT_MAGIC).setMagicReceivedInfo(info));
                });
    }

    /**
     * Sends count of a magic to each of several members of the current room (to everyone on the seats
     * when sendAll).
     */
    public Single<MagicMultiReceiverInfo> sendBatchMagic(int magicId, int count, List<Long> targetUids, boolean sendAll) {
        // The receivers go as one comma-joined string: [12, 34] becomes "12,34".
        return api.sendBatchMagic(AuthModel.get().getCurrentUid(), magicId, count, TextUtils.join(",", targetUids),
                AvRoomDataManager.get().getRoomUid(), AuthModel.get().getTicket())
                .flatMap(MagicModel::checkOutOfDate)
                .compose(RxHelper.<MagicMultiReceiverInfo>handleCommon())
                .doOnSuccess(info -> {
                    // The charge is count times the size of targetUids, even when sendAll; count 3
                    // to 4 members charges 12 units.
                    onSpent(magicId, count * targetUids.size());
                    MultiMagicReceivedInfo multiInfo = MagicToolbox.transformToMultiMagicReceivedInfo(info);
                    RoomEvent event = new RoomEvent().setEvent(EVENT_MULTI_MAGIC).setMultiMagicReceivedInfo(multiInfo);
                    // sendAll picks the all-seats attachment, which carries the converted multi
                    // info; otherwise the batch attachment carries the server's raw info. Both
                    // post the same room event.
                    if (sendAll) {
                        MagicAllMicAttachment attachment = new MagicAllMicAttachment();
                        attachment.setMultiMagicReceivedInfo(multiInfo);
                        post(attachment, event);
                    } else {
                        MagicBatchAttachment attachment = new MagicBatchAttachment();
                        attachment.setMagicMultiReceiverInfo(info);
                        post(attachment, event);
                    }
                });
    }

    private static <T> Single<ServiceResult<T>> checkOutOfDate(ServiceResult<T> result) {
        if (result.getCode() == MagicOutOfDateException.CODE) {
            // getValidMessage supplies the server's message as the exception text.
            return Single.error(new MagicOutOfDateException(RxHelper.getValidMessage(result)));
        }
        return Single.just(result);
    }

    private void onSpent(int magicId, int count) {
        MagicInfo magic = getMagicInfo(magicId);
        // The price is unknown, so the gold wallet is read again from the server; its result is
        // dropped.
        if (magic == null) {
            PayModel.get().getWalletInfo().subscribe((walletInfo, throwable) -> {
            });
        } else if (magic.getConsumeType() == CONSUME_TYPE_RADISH) {
            // A radish price is not deducted locally; the radish wallet is read again from the
            // server instead.
            RadishModel.get().updateRadishWallet().subscribe((walletInfo, throwable) -> {
            });
        } else {
            // Gold is deducted locally in double arithmetic; price 20 times count 12 deducts 240.
            PayModel.get().consumeGold((double) magic.getPrice() * count);
        }
    }

    /**
     * Posts the magic message to the room and shows it here (message and effect).
     */
    private void post(CustomAttachment attachment, RoomEvent event) {
        IMNetEaseManager.get().sendChatRoomMessage(
                ChatRoomMessageBuilder.createCustomMessage(AvRoomDataManager.get().getRoomId(), attachment), false)
                .subscribe((message, throwable) -> {
                    // If sending the room message fails, nothing is shown here and no event is
                    // posted, although onSpent has already charged the magic.
                    if (message != null) {
                        // The sender's own room message is added to the local message list here.
                        IMNetEaseManager.get().addMessages(message);
                        IMNetEaseManager.postRoomEvent(event);
                    }
                });
    }

    public interface Api {
        @GET("/magic/list")
        Single<ServiceResult<List<MagicInfo>>> getMagicList();

        @POST("/magic/send")
        Single<ServiceResult<MagicReceivedInfo>> sendMagic(@Query("uid") long uid,
                                                           @Query("magicId") int magicId,
                                                           @Query("targetUid") long targetUid,
                                                           @Query("roomUid") long roomUid,
                                                           @Query("ticket") String ticket);

        @POST("/magic/batchSend")
        Single<ServiceResult<MagicMultiReceiverInfo>> sendBatchMagic(@Query("uid") long uid,
                                                                     @Query("magicId") int magicId,
                                                                     @Query("count") int count,
                                                                     @Query("targetUids") String targetUids,
                                                                     @Query("roomUid") long roomUid,
                                                                     @Query("ticket") String ticket);
    }

    private static class Holder {
        private static final MagicModel INSTANCE = new MagicModel();
    }
}
