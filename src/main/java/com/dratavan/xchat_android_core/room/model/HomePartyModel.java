/*
 * Changes seat (microphone position) state in a chat room: locking or unlocking a seat and muting
 * or unmuting its voice go through the IM SDK's ChatRoomService, while the lucky-mic lookup goes
 * over HTTP through a Retrofit interface. Each SDK call is wrapped in a Single that resolves from
 * the SDK callback and uses the room id held by AvRoomDataManager. After a lock or unlock
 * succeeds, a custom chat-room message naming the seat and the operator is sent and added to the
 * local message list. Muting first checks the seated member's noble level unless the current user
 * is a super admin.
 */
package com.dratavan.xchat_android_core.room.model;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.constant.MicroMICStatus;
import com.evveza.im.business.chatroom.constant.MicroPositionStatus;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.MicroInfo;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.noble.NobleUtil;
import com.dratavan.xchat_android_core.room.bean.LuckMicInfo;
import com.dratavan.xchat_android_core.room.model.inteface.IHomePartyModel;
import com.dratavan.xchat_android_core.room.queuing_mic.attachment.QueuingMicAttachment;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.QueuingMicInfo;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class HomePartyModel extends RoomBaseModel implements IHomePartyModel {

    /**
     * Retrofit proxy built once per model instance; only getLuckyMic is called from this class.
     */
    HomePartyService api = ApiServiceFactory.create(HomePartyService.class);


    @Override
    public Single<String> lockMicroPhone(int position, long micUid) {
        // Delegates to the shared SDK path with LOCK, so the success broadcast carries operate
        // type 306.
        return lockOrUnLockMicroBySdk(position, micUid, MicroPositionStatus.LOCK);
    }


    @Override
    public Single<String> unLockMicroPhone(int position, long micUid) {
        // Same SDK path with UNLOCK, which makes the broadcast carry operate type 305.
        return lockOrUnLockMicroBySdk(position, micUid, MicroPositionStatus.UNLOCK);
    }


    /**
     * 封麦和解封都使用这里
     */
    private Single<String> lockOrUnLockMicroBySdk(int micPosition, long lockMicUid, final MicroPositionStatus status) {
        // Nothing reaches the SDK until the Single is subscribed, and the emitter is settled only
        // from inside the SDK callback.
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            // The room id is read from AvRoomDataManager at subscribe time, so a room must already
            // be entered.
            WJSDK.getService(ChatRoomService.class).updateMicPosition(AvRoomDataManager.get().getRoomId(), micPosition, status, new CallBack<List<MicroInfo>, ErrorResult>() {
                @Override
                public void onSuccess(List<MicroInfo> microInfoList) {
                    Logger.d("lockOrUnLockMicroBySdk success, status=" + status + " pos=" + micPosition);
                    // Any status other than UNLOCK maps to 306, so LOCK gives 306 and UNLOCK gives
                    // 305.
                    ChatRoomMessage message = createFreeMicChatRoomMessage(status == MicroPositionStatus.UNLOCK ? 305 : 306, micPosition);
                    // The broadcast is fire-and-forget: its result is not awaited, and a failed
                    // send does not turn the seat change into an error.
                    IMNetEaseManager.get().sendChatRoomMessage(message, false)
                            .doOnSuccess(chatRoomMessage -> IMNetEaseManager.get().addMessages(chatRoomMessage))
                            .subscribe();
                    // Emitted right after starting the broadcast, so subscribers see success even
                    // while the message is still in flight.
                    emitter.onSuccess("Success");
                }

                @Override
                public void onFail(ErrorResult errorResult) {
                    Logger.e("lockOrUnLockMicroBySdk fail, status=" + status + " err=" + errorResult);
                    // The SDK's message and code are kept in FailReasonException so callers can
                    // react to the specific error code.
                    emitter.onError(new FailReasonException(errorResult.getErrorMsg(), errorResult.getErrorCode()));
                }
            });
        });
    }


    @Override
    public Single<String> openMicroPhone(int position, long micUid) {
        // Unmuting has no noble-level check, unlike closeMicroPhone.
        return openOrCloseMicroBySdk(position, micUid, MicroMICStatus.OPEN);
    }


    @Override
    public Single<String> closeMicroPhone(int position, long micUid) {
        // Looks up who is queued on that seat; an empty seat gives null and skips the noble check.
        RoomQueueInfo queueMember = AvRoomDataManager.get().mMicQueueMemberMap.get(position);

        // Super admins bypass the noble restriction entirely.
        if (!SuperAdminUtil.isSuperAdmin() && queueMember != null) {
            String level = (String) NobleUtil.getResource("level", queueMember.mChatRoomMember);
            // 判断贵族等级，是否可以踢人
            if (!TextUtils.isEmpty(level)) {
                // The level string from the member's resource data is parsed as an integer; if the
                // level may not be muted, a toast is shown and an error Single is returned without
                // calling the SDK.
                if (!NobleUtil.canKickMicroOrNot(Integer.valueOf(level))) {
                    String msg = "不能禁麦" + NobleUtil.getNobleName(Integer.valueOf(level)) + "陛下哦";
                    ToastUtils.show(msg);
                    return Single.error(new Throwable(msg));
                }
            }
        }
        // MUTE is the status sent to the SDK for closing a seat's voice.
        return openOrCloseMicroBySdk(position, micUid, MicroMICStatus.MUTE);
    }


    @Override
    public Single<LuckMicInfo> getLuckyMic(long roomUid) {
        // The HTTP call runs through RxHelper's scheduler transformer and then its bean-data
        // transformer before reaching the caller.
        return api.getLuckyMic(roomUid).compose(RxHelper.handleSchedulers()).compose(RxHelper.handleBeanData());
    }


    /**
     * Mirrors lockOrUnLockMicroBySdk but calls updateMicVoice and sends no chat-room broadcast on
     * success.
     */
    private Single<String> openOrCloseMicroBySdk(int micPosition, long lockMicUid, final MicroMICStatus status) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            WJSDK.getService(ChatRoomService.class).updateMicVoice(AvRoomDataManager.get().getRoomId(), micPosition, status, new CallBack<List<MicroInfo>, ErrorResult>() {
                @Override
                public void onSuccess(List<MicroInfo> microInfoList) {
                    Logger.d("openOrCloseMicroBySdk success, status=" + status + " pos=" + micPosition);
                    // The returned MicroInfo list is ignored; only the outcome is reported.
                    emitter.onSuccess("Success");
                }

                @Override
                public void onFail(ErrorResult errorResult) {
                    Logger.e("openOrCloseMicroBySdk fail, status=" + status + " err=" + errorResult);
                    // Failure is reported the same way as for lock and unlock, keeping the SDK
                    // error code.
                    emitter.onError(new FailReasonException(errorResult.getErrorMsg(), errorResult.getErrorCode()));
                }
            });
        });
    }


    /**
     * 创建空麦的相关消息
     */
    private static ChatRoomMessage createFreeMicChatRoomMessage(int operateType, long position) {
        // 构建空麦附件
        QueuingMicInfo queuingMicInfo = new QueuingMicInfo();
        // Seat position and operator uid are stored as strings in the attachment.
        queuingMicInfo.setMicPos(String.valueOf(position));
        // Operator nick and uid come from the currently logged-in user, not from the seat's
        // occupant.
        queuingMicInfo.setOperatorNick(UserModel.get().getNick());
        queuingMicInfo.setOperatorUid(String.valueOf(AuthModel.get().getCurrentUid()));
        // The operate type passed in (305 or 306 here) becomes the attachment's type.
        QueuingMicAttachment giftAttachment = new QueuingMicAttachment(operateType);
        giftAttachment.setQueuingMicInfo(queuingMicInfo);
        // 构建自定义消息结构体
        return ChatRoomMessageBuilder.createCustomMessage(AvRoomDataManager.get().getRoomId(), giftAttachment);
    }


    /**
     * Each method maps to a form or query request; the server receives the annotated field names,
     * not the Java parameter names, so for example inviteMicroPhone sends the value of otherUid as
     * roomId.
     */
    private interface HomePartyService {

        @GET("roomHelper/luckMic")
        Single<ServiceResult<LuckMicInfo>> getLuckyMic(@Query("roomUid") long roomUid);

        /**
         * Mic endpoints here return Observable while lockMicroPhone and openMicroPhone return
         * Single; callers must subscribe with the matching type.
         */
        @POST("room/mic/upmic")
        @FormUrlEncoded
        Observable<ServiceResult<String>> upMicroPhone(@Field("position") int position, @Field("micUid") String miciUid,
                                              @Field("roomId") String roomUid, @Field("ticket") String ticket);

        @POST("room/mic/downmic")
        @FormUrlEncoded
        Observable<ServiceResult<String>> downMicroPhone(@Field("position") int position, @Field("micUid") String micUid,
                                                @Field("roomId") String roomUid, @Field("ticket") String ticket);

        @POST("room/mic/kickmic")
        @FormUrlEncoded
        Observable<ServiceResult<String>> kickMicroPhone(@Field("position") int position, @Field("micUid") long micUid,
                                                @Field("roomId") long roomUid, @Field("roomUid") long roomId, @Field("ticket") String ticket);

        @POST("room/mic/invitemic")
        @FormUrlEncoded
        Observable<ServiceResult<String>> inviteMicroPhone(@Field("micUid") long micUid, @Field("roomId") long otherUid,
                                                  @Field("position") int roomId, @Field("ticket") String ticket, @Field("roomUid") long roomUid);

        //邀请用户上麦
        @POST("room/mic/invitemic")
        @FormUrlEncoded
        Observable<ServiceResult<String>> inviteMictoPhone(@Field("position") int position, @Field("micUid") String micUid,
                                                  @Field("roomId") String microInviteUid, @Field("roomUid") String roomId, @Field("ticket") String ticket);

        /**
         * The seat state is sent as a string here but as an int in openMicroPhone below.
         */
        @POST("room/mic/lockpos")
        @FormUrlEncoded
        Single<ServiceResult<String>> lockMicroPhone(@Field("position") int position, @Field("state") String state,
                                                @Field("roomUid") String roomId, @Field("ticket") String ticket, @Field("uid") long uid);


        //开关麦
        @POST("room/mic/lockmic")
        @FormUrlEncoded
        Single<ServiceResult<String>> openMicroPhone(@Field("position") int position, @Field("state") int state,
                                                @Field("roomUid") long roomId, @Field("ticket") String ticket, @Field("uid") long uid);


    }


}
