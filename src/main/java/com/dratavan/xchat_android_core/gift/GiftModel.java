package com.dratavan.xchat_android_core.gift;

import android.text.TextUtils;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.auth.event.LoginEvent;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.gift.bean.GiftInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftMultiReceiverInfo;
import com.dratavan.xchat_android_core.gift.event.UpdateKnapEvent;
import com.dratavan.xchat_android_core.gift.toolbox.GiftToolbox;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.GiftBatchAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.MultiGiftAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.pay.PayModel;
import com.dratavan.xchat_android_core.radish.RadishModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Gifts: the gift lists (the general one and each room's), the backpack, and sending gifts in a room,
 * on a dynamic or in a team. A gift the server accepted costs the sender its price times the count times
 * the receivers (gold, or radish for consumeType 2; from the backpack it costs backpack items), and a
 * room gift is posted to the room as a gift message: to one member (55/551), to several (55/553) or to
 * everyone on the seats (55/552).
 */
public class GiftModel extends BaseModel {
    /** consumeType of a gift paid in radish; other gifts are paid in gold. */
    public static final int CONSUME_TYPE_RADISH = 2;

    private static final int FIRST_ROOM_GIFT = 55;
    private static final int SECOND_ONE_RECEIVER = 551;
    private static final int SECOND_ALL_MIC = 552;
    private static final int SECOND_SEVERAL_RECEIVERS = 553;

    /** Room events of a gift shown on the seats: one receiver, everyone on the seats, several receivers. */
    private static final int EVENT_GIFT = 34;
    private static final int EVENT_MULTI_GIFT = 35;
    private static final int EVENT_GIFT_MULTI_RECEIVER = 53;

    /** The key of the general list (no room). */
    private static final String GENERAL = "";

    private final Api api = ApiServiceFactory.createLazily(Api.class);

    private final Map<String, List<GiftInfo>> giftLists = new ConcurrentHashMap<>();
    private volatile List<GiftInfo> knapList = new ArrayList<>();

    public static GiftModel get() {
        return Holder.INSTANCE;
    }

    private GiftModel() {
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the general list at each login: the gift dialogs outside a room show it as kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        refreshGiftList(null).subscribe((list, throwable) -> {
        });
    }

    /**
     * Reads the gift list of a room (the general list when roomUid is null) and keeps it.
     */
    public Single<List<GiftInfo>> refreshGiftList(String roomUid) {
        return api.getGiftList(roomUid)
                .compose(RxHelper.<List<GiftInfo>>handleCommon(ArrayList::new))
                .doOnSuccess(list -> giftLists.put(key(roomUid), list));
    }

    /**
     * The kept general gifts of a type.
     */
    public List<GiftInfo> getGiftInfoList(int giftType) {
        return ofType(giftLists.get(GENERAL), giftType);
    }

    /**
     * The kept gifts of a type of a room; the general ones while the room's list isn't read.
     */
    public List<GiftInfo> getGiftInfosByType(String roomUid, int giftType) {
        List<GiftInfo> roomList = giftLists.get(key(roomUid));
        return ofType(roomList != null ? roomList : giftLists.get(GENERAL), giftType);
    }

    /**
     * A kept gift (of any list or the backpack), or null.
     */
    public GiftInfo findGiftInfoById(int giftId) {
        for (List<GiftInfo> list : giftLists.values()) {
            GiftInfo gift = find(list, giftId);
            if (gift != null) {
                return gift;
            }
        }
        return find(knapList, giftId);
    }

    /**
     * Keeps a gift that came in a message and isn't in the lists yet, so it can be found by id.
     */
    public void addNewGift(GiftInfo giftInfo) {
        if (giftInfo == null || findGiftInfoById(giftInfo.getGiftId()) != null) {
            return;
        }
        List<GiftInfo> general = giftLists.get(GENERAL);
        List<GiftInfo> list = general != null ? new ArrayList<>(general) : new ArrayList<>();
        list.add(giftInfo);
        giftLists.put(GENERAL, list);
    }

    /**
     * Whether the current user's noble level allows the gift (a gift without a level always is).
     */
    public boolean canUseNobleGiftOrNot(GiftInfo giftInfo) {
        if (giftInfo == null || giftInfo.getLevel() <= 0) {
            return true;
        }
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        int level = userInfo != null && userInfo.getNobleInfo() != null ? userInfo.getNobleInfo().getLevel() : 0;
        return level >= giftInfo.getLevel();
    }

    /**
     * The backpack as last read.
     */
    public List<GiftInfo> getKnapList() {
        return knapList;
    }

    /**
     * Reads the backpack (gifts held, with their counts) and keeps it.
     */
    public Single<List<GiftInfo>> requestKnapGiftInfos() {
        return api.getKnapList(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket())
                .compose(RxHelper.<List<GiftInfo>>handleCommon(ArrayList::new))
                .doOnSuccess(list -> knapList = list);
    }

    /**
     * Sends giftNum of the gift to each receiver in the current room (to everyone on the seats when
     * allMic), from the backpack when fromKnap, with the message the gift carries (or null). Once the
     * server accepted it, the sender pays for it and the gift message goes to the room and is shown
     * here. A short balance fails with BalanceNotEnoughExeption (radish: RadishNotEnoughException).
     */
    public Single<ChatRoomMessage> sendRoomGift(GiftInfo giftInfo, List<Long> targetUids, int giftNum, String message,
                                                boolean fromKnap, boolean allMic) {
        long roomUid = AvRoomDataManager.get().getRoomUid();
        long roomId = AvRoomDataManager.get().getRoomId();
        return api.sendRoomGift(AuthModel.get().getCurrentUid(), giftInfo.getGiftId(), TextUtils.join(",", targetUids),
                roomUid, giftNum, message, fromKnap ? 1 : 0, AuthModel.get().getTicket())
                .compose(RxHelper.<GiftMultiReceiverInfo>handleCommon())
                .doOnSuccess(info -> onSpent(giftInfo.getGiftId(), giftInfo, giftNum * targetUids.size(), fromKnap))
                .flatMap(info -> {
                    if (info.getGift() == null) {
                        info.setGift(giftInfo);
                    }
                    ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createCustomMessage(roomId,
                            roomGiftAttachment(info, targetUids.size(), allMic));
                    return IMNetEaseManager.get().sendChatRoomMessage(chatRoomMessage, false);
                })
                .doOnSuccess(chatRoomMessage -> {
                    IMNetEaseManager.get().addMessages(chatRoomMessage);
                    onReceiveChatRoomMessages(Collections.singletonList(chatRoomMessage));
                });
    }

    /**
     * Sends a gift to the author of a dynamic; once the server accepted it the sender pays for it. The
     * result is the server's answer (failing codes come as errors).
     */
    public Single<ServiceResult<GiftMultiReceiverInfo>> sendDynamicGift(int giftId, long targetUid, int giftNum,
                                                                         String message, boolean fromKnap, long dynamicId) {
        return paid(api.sendDynamicGift(AuthModel.get().getCurrentUid(), giftId, targetUid, giftNum, message,
                fromKnap ? 1 : 0, dynamicId, AuthModel.get().getTicket()), giftId, giftNum, fromKnap);
    }

    /**
     * Sends a gift to a member of the team tid; once the server accepted it the sender pays for it.
     */
    public Single<ServiceResult<GiftMultiReceiverInfo>> sendTeamGift(int giftId, long targetUid, int giftNum,
                                                                      String message, boolean fromKnap, String tid) {
        return paid(api.sendTeamGift(AuthModel.get().getCurrentUid(), giftId, targetUid, giftNum, message,
                fromKnap ? 1 : 0, tid, AuthModel.get().getTicket()), giftId, giftNum, fromKnap);
    }

    /**
     * Sends a gift to one user outside a room (in a private chat); once the server accepted it the
     * sender pays for it.
     */
    public Single<ServiceResult<GiftMultiReceiverInfo>> sendPersonalGift(int giftId, long targetUid, int giftNum,
                                                                          String message, boolean fromKnap) {
        return paid(api.sendPersonalGift(AuthModel.get().getCurrentUid(), giftId, targetUid, giftNum, message,
                fromKnap ? 1 : 0, AuthModel.get().getTicket()), giftId, giftNum, fromKnap);
    }

    /**
     * Shows the gifts of room messages on the seats (room events 34, 35 and 53).
     */
    public void onReceiveChatRoomMessages(List<ChatRoomMessage> messages) {
        for (ChatRoomMessage message : messages) {
            if (!(message.getAttachment() instanceof CustomAttachment)) {
                continue;
            }
            CustomAttachment attachment = (CustomAttachment) message.getAttachment();
            if (attachment instanceof GiftAttachment) {
                IMNetEaseManager.postRoomEvent(new RoomEvent().setEvent(EVENT_GIFT)
                        .setGiftReceiveInfo(((GiftAttachment) attachment).getGiftReceiveInfo()));
            } else if (attachment instanceof MultiGiftAttachment) {
                IMNetEaseManager.postRoomEvent(new RoomEvent().setEvent(EVENT_MULTI_GIFT)
                        .setMultiGiftReceiveInfo(((MultiGiftAttachment) attachment).getMultiGiftReceiveInfo()));
            } else if (attachment instanceof GiftBatchAttachment) {
                IMNetEaseManager.postRoomEvent(new RoomEvent().setEvent(EVENT_GIFT_MULTI_RECEIVER)
                        .setGiftMultiReceiverInfo(((GiftBatchAttachment) attachment).getGiftMultiReceiverInfo()));
            }
        }
    }

    private Single<ServiceResult<GiftMultiReceiverInfo>> paid(Single<ServiceResult<GiftMultiReceiverInfo>> request,
                                                              int giftId, int giftNum, boolean fromKnap) {
        return request
                .flatMap(result -> result.isSuccess()
                        ? Single.just(result)
                        : Single.<ServiceResult<GiftMultiReceiverInfo>>error(RxHelper.createThrowable(result)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(result -> onSpent(giftId, findGiftInfoById(giftId), giftNum, fromKnap));
    }

    /**
     * What count gifts cost the sender: backpack items, radish (read again from the server) or gold.
     */
    private void onSpent(int giftId, GiftInfo giftInfo, int count, boolean fromKnap) {
        if (fromKnap) {
            EventBus.getDefault().post(new UpdateKnapEvent(giftId, count));
        } else if (giftInfo == null) {
            PayModel.get().getWalletInfo().subscribe((walletInfo, throwable) -> {
            });
        } else if (giftInfo.getConsumeType() == CONSUME_TYPE_RADISH) {
            RadishModel.get().updateRadishWallet().subscribe((walletInfo, throwable) -> {
            });
        } else {
            PayModel.get().consumeGold((double) giftInfo.getGoldPrice() * count);
        }
    }

    private static CustomAttachment roomGiftAttachment(GiftMultiReceiverInfo info, int receivers, boolean allMic) {
        if (allMic) {
            MultiGiftAttachment attachment = new MultiGiftAttachment(FIRST_ROOM_GIFT, SECOND_ALL_MIC);
            attachment.setMultiGiftReceiveInfo(GiftToolbox.toMultiGiftReceiveInfo(info));
            return attachment;
        }
        if (receivers == 1) {
            GiftAttachment attachment = new GiftAttachment(FIRST_ROOM_GIFT, SECOND_ONE_RECEIVER);
            attachment.setGiftReceiveInfo(GiftToolbox.toGiftReceiveInfo(info));
            return attachment;
        }
        GiftBatchAttachment attachment = new GiftBatchAttachment(FIRST_ROOM_GIFT, SECOND_SEVERAL_RECEIVERS);
        attachment.setGiftMultiReceiverInfo(info);
        return attachment;
    }

    private static String key(String roomUid) {
        return roomUid == null ? GENERAL : roomUid;
    }

    private static List<GiftInfo> ofType(List<GiftInfo> list, int giftType) {
        List<GiftInfo> result = new ArrayList<>();
        if (list != null) {
            for (GiftInfo gift : list) {
                if (gift.getGiftType() == giftType) {
                    result.add(gift);
                }
            }
        }
        return result;
    }

    private static GiftInfo find(List<GiftInfo> list, int giftId) {
        if (list != null) {
            for (GiftInfo gift : list) {
                if (gift.getGiftId() == giftId) {
                    return gift;
                }
            }
        }
        return null;
    }

    public interface Api {
        @GET("/gift/list")
        Single<ServiceResult<List<GiftInfo>>> getGiftList(@Query("roomUid") String roomUid);

        @GET("/gift/knap/list")
        Single<ServiceResult<List<GiftInfo>>> getKnapList(@Query("uid") long uid, @Query("ticket") String ticket);

        @POST("/gift/room/send")
        Single<ServiceResult<GiftMultiReceiverInfo>> sendRoomGift(@Query("uid") long uid,
                                                                  @Query("giftId") int giftId,
                                                                  @Query("targetUids") String targetUids,
                                                                  @Query("roomUid") long roomUid,
                                                                  @Query("giftNum") int giftNum,
                                                                  @Query("msg") String message,
                                                                  @Query("knap") int knap,
                                                                  @Query("ticket") String ticket);

        @POST("/gift/dynamic/send")
        Single<ServiceResult<GiftMultiReceiverInfo>> sendDynamicGift(@Query("uid") long uid,
                                                                     @Query("giftId") int giftId,
                                                                     @Query("targetUid") long targetUid,
                                                                     @Query("giftNum") int giftNum,
                                                                     @Query("msg") String message,
                                                                     @Query("knap") int knap,
                                                                     @Query("dynamicId") long dynamicId,
                                                                     @Query("ticket") String ticket);

        @POST("/gift/personal/send")
        Single<ServiceResult<GiftMultiReceiverInfo>> sendPersonalGift(@Query("uid") long uid,
                                                                      @Query("giftId") int giftId,
                                                                      @Query("targetUid") long targetUid,
                                                                      @Query("giftNum") int giftNum,
                                                                      @Query("msg") String message,
                                                                      @Query("knap") int knap,
                                                                      @Query("ticket") String ticket);

        @POST("/gift/team/send")
        Single<ServiceResult<GiftMultiReceiverInfo>> sendTeamGift(@Query("uid") long uid,
                                                                  @Query("giftId") int giftId,
                                                                  @Query("targetUid") long targetUid,
                                                                  @Query("giftNum") int giftNum,
                                                                  @Query("msg") String message,
                                                                  @Query("knap") int knap,
                                                                  @Query("tid") String tid,
                                                                  @Query("ticket") String ticket);
    }

    private static class Holder {
        private static final GiftModel INSTANCE = new GiftModel();
    }
}
