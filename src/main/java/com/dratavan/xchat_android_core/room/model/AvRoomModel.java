/*
 * Singleton that takes the current user into and out of a voice chat room and wraps the
 * room-related server calls. enterRoom first asks the app server for a join token, then enters the
 * IM chat room through the WJSDK ChatRoomService, and reports the outcome as a Single. exitRoom
 * cleans up queue, PK and gift-value state, records statistics, notifies the server, posts a
 * RoomEvent and finally calls quitRoom, which leaves the IM room and releases AvRoomDataManager.
 * Most methods read or fill fields of the shared AvRoomDataManager singleton, so in exitRoom every
 * read of it has to happen before quitRoom releases it.
 */
package com.dratavan.xchat_android_core.room.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.orhanobut.logger.Logger;
import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.constant.ChatRoomMemberType;
import com.evveza.im.business.chatroom.constant.FetchSortType;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberWrapper;
import com.evveza.im.business.chatroom.entity.EnterChatRoomData;
import com.evveza.im.business.chatroom.entity.EnterChatRoomResultData;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.patriarch.exception.PmRoomLimitException;
import com.dratavan.xchat_android_core.room.activitytimer.ActivityTimerEvent;
import com.dratavan.xchat_android_core.room.activitytimer.TimerBean;
import com.dratavan.xchat_android_core.room.bean.ActivityInfo;
import com.dratavan.xchat_android_core.room.bean.AppMemberType;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_core.room.bean.SimplePartyRoomInfo;
import com.dratavan.xchat_android_core.room.giftvalue.GiftValueMrg;
import com.dratavan.xchat_android_core.room.model.inteface.IAvRoomModel;
import com.dratavan.xchat_android_core.room.pk.model.PkModel;
import com.dratavan.xchat_android_core.statistic.LogFactory;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.super_admin.bean.KickOutExtBean;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class AvRoomModel extends RoomBaseModel implements IAvRoomModel {

    private static final String TAG = "AvRoomModel";
    /**
     * Protected rather than private, so subclasses can be created; normal callers go through
     * get().
     */
    protected AvRoomModel() {

    }

    /**
     * Returns the holder's instance, which the JVM creates once when SingletonHolder is first
     * loaded, so concurrent first calls all receive the same object.
     */
    public static AvRoomModel get() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Retrofit proxy for the token endpoint below, built once per AvRoomModel instance when the
     * instance is constructed.
     */
    private Api wjApi = ApiServiceFactory.create(Api.class);

    private static class SingletonHolder {
        private static final AvRoomModel INSTANCE = new AvRoomModel();
    }

    /**
     * Form-encoded endpoint used only by enterRoom; the two flags are sent as 1 or 0, and a null
     * password is passed when the room has none, so Retrofit leaves that field out of the body.
     */
    public interface Api {

        /**
         * 获取聊天室建立链接所需token
         */
        @FormUrlEncoded
        @POST("/room/apply")
        Single<ServiceResult<String>> applyChatRoomToken(@Field("roomUid") long roomUid,
                                                    @Field("roomPwd") String roomPsw,
                                                    @Field("isSearch") int isSearch,
                                                    @Field("isRedPacket") int isRedPacket);
    }

    /**
     * Convenience overload: both flags default to false, so the token request sends isSearch=0 and
     * isRedPacket=0.
     */
    @Override
    public Single<EnterChatRoomResultData> enterRoom(RoomInfo roomInfo, int timeout) {
        return enterRoom(roomInfo, timeout, false,false);
    }

    /**
     * 和服务器像协商，拿到IM的token，然后再去连接IM
     */
    @Override
    public Single<EnterChatRoomResultData> enterRoom(RoomInfo roomInfo, int timeout, boolean isSearch, boolean isRedPacket) {
        // The IM login must already have succeeded; otherwise a re-login is started and this call
        // fails at once instead of waiting for it, leaving the caller to try again.
        AuthModel authModel = AuthModel.get();
        if(!authModel.isWjLoginSuccess()) {
            authModel.reWjLogin();
            Logger.t(TAG).d("聊天室IM登录失败，错误码:" + authModel.getWjLoginErrorCode());
            return Single.error(new Throwable("聊天室IM登录失败，错误码:" + authModel.getWjLoginErrorCode()));
        }
        // Only a positive IM room id proceeds; roomInfo.getUid() is sent to the server as roomUid
        // while getRoomId() is what the SDK enters, e.g. roomId 0 falls through to the data-error
        // Single at the end.
        if (roomInfo != null && roomInfo.getRoomId() > 0) {
            // The server returns the token, which handleThrowableDate unwraps to a String before
            // flatMap enters the SDK room with it; retry(timeout) treats timeout as a retry count
            // and resubscribes the whole chain, token request included, so timeout 3 allows up to
            // 4 attempts in total.
            return wjApi.applyChatRoomToken(roomInfo.getUid(), TextUtils.isEmpty(roomInfo.getRoomPwd()) ? null : roomInfo.getRoomPwd(),
                    isSearch ? 1 : 0, isRedPacket ? 1 : 0)
                    .compose(RxHelper.handleSchedulers())
                    .compose(RxHelper.handleThrowableDate()).flatMap((Function<String, SingleSource<EnterChatRoomResultData>>) token ->{
                        // Bridges the SDK callback to the Single; each attempt ends in exactly one
                        // onSuccess or onError call from the callback below.
                        return Single.create(emitter ->{
                            // A fresh EnterChatRoomData is built per attempt, so each retry uses
                            // the token from that attempt's server response.
                            EnterChatRoomData enterChatRoomData = new EnterChatRoomData(roomInfo.getRoomId());
                            enterChatRoomData.setRoomId(roomInfo.getRoomId());
                            enterChatRoomData.setToken(token);
                            ChatRoomService chatRoomService = WJSDK.getService(ChatRoomService.class);
                            chatRoomService.enterChatRoom(enterChatRoomData, new CallBack<EnterChatRoomResultData, ErrorResult>() {
                                @Override
                                public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                                    Logger.t(TAG).d("enterRoom onSuccess roomId=" + roomInfo.getRoomId());
                                    emitter.onSuccess(enterChatRoomResultData);
                                }

                                @Override
                                public void onFail(ErrorResult errorResult) {
                                    // A failure without an ErrorResult still ends the attempt,
                                    // with a generic enter-room failure message, so retry and the
                                    // subscriber are not left waiting.
                                    if (errorResult != null) {
                                        Logger.t(TAG).e("enterRoom onFail, code=" + errorResult.getErrorCode() + " msg=" + errorResult.getErrorMsg());
                                        // These three SDK codes all surface as the fixed message
                                        // 房间不存在; any other code keeps the SDK message and code
                                        // inside a FailReasonException for callers that branch on
                                        // the code.
                                        if (errorResult.getErrorCode() == 200100003 || errorResult.getErrorCode() == 200100011 || errorResult.getErrorCode() == 200100000) {
                                            emitter.onError(new Throwable("房间不存在"));
                                        } else {
                                            emitter.onError(new FailReasonException(errorResult.getErrorMsg(), errorResult.getErrorCode()));
                                        }

                                    } else {
                                        Logger.t(TAG).e("enterRoom onFail, errorResult is null.");
                                        emitter.onError(new Throwable("进入房间失败"));
                                    }
                                }
                            });
                        });

                    })
            .retry(timeout);
        }
        Logger.t(TAG).w("enterRoom fail, roomId is NULL.");
        return Single.error(new Throwable("进房失败(数据异常)，请重试"));
    }

    @Override
    public void quitRoom(final String roomId) {
        // An empty id does nothing; a non-empty id must be numeric, because Long.parseLong throws
        // on anything else before the exit request is sent.
        if (!TextUtils.isEmpty(roomId)) {
            ChatRoomService chatRoomService = WJSDK.getService(ChatRoomService.class);
            // Fire-and-forget exit: both callbacks only log, so the caller never learns the SDK
            // outcome.
            chatRoomService.exitChatRoom(Long.parseLong(roomId), new CallBack<String, ErrorResult>() {
                @Override
                public void onSuccess(String s) {
                    Logger.t(TAG).d("quitRoom onSuccess, s=" + s);
                }

                @Override
                public void onFail(ErrorResult errorResult) {
                    Logger.t(TAG).e("quitRoom onFail, err=" + errorResult);
                }
            });
            // Local room state is released right after the exit request is issued, without waiting
            // for its callback, so it is cleared even if the SDK exit later fails.
            AvRoomDataManager.get().release();

        }
    }

    @Override
    public void exitRoom(final HttpCallback<RoomInfo> callback) {
        // Snapshot of the room taken before anything else, because quitRoom at the end releases
        // AvRoomDataManager and the statistics and event below still need this info.
        RoomInfo info = AvRoomDataManager.get().mCurrentRoomInfo;
        long currentUid = AuthModel.get().getCurrentUid();

        // Runs for every exit, whether or not a room is recorded.
        PkModel.get().onTeamMemberExitRoom(currentUid);
        //取消排麦
        if (AvRoomDataManager.get().isQueuingMicro() && AvRoomDataManager.get().myIsInQueue) {
            MicQueueModel.get().cancelApplyForQueuing().subscribe();
        }
        // Same pattern for the PK mic queue: it is left only in PK mode and only when this user is
        // queued.
        if (AvRoomDataManager.get().isOpenPKMode() && AvRoomDataManager.get().myIsInQueue) {
            PkModel.get().leavePKMicQueue()
                    .subscribe();
        }
        //退出注册过的房间
        if (AvRoomDataManager.get().isCpRoom() && AvRoomDataManager.get().isRoomOwner()) {
            quitRoomForOurService(null);
        }
        // In gift-value rooms a user still holding a seat asks to step down; getMicPosition
        // returns -1 when the user has no seat.
        if (AvRoomDataManager.get().isShowGiftValue()) {
            //俺还在上面吗？ 在的话，要下去了
            int position = AvRoomDataManager.get().getMicPosition(AuthModel.get().getCurrentUid());
            if (position != -1) { //在上面
                GiftValueMrg.get().requestDownMic(position, String.valueOf(AuthModel.get().getCurrentUid()));
            }
        }

        // With no current room the caller gets onFail with code 0, and the error log is sent only
        // when a callback exists; the early return also skips quitRoom, so no IM exit or release
        // happens.
        if (info == null) {
            if (callback != null) {
                callback.onFail(0, "退出房间 RoomInfo = null 没有房间信息");
                StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_ERROR,
                        LogProtocol.Topic.TOPIC_IM_LOG,
                        LogProtocol.Event.EVENT_IM_CHANNEL)
                        .append("roomUid", "")
                        .append("uid", String.valueOf(currentUid))
                        .append("type", "2")
                        .append(LogProtocol.CommonKey.KEY_ERROR.getName(), "退出房间 RoomInfo = null 没有房间信息" + "(" + 0 + ")"));
            }
            return;
        }
        // IM room id as a string, used for the log below and as the argument to quitRoom.
        final String curRoomId = String.valueOf(info.getRoomId());

        // Owner-only branch: closes the open-room statistics event with the room type and owner
        // uid.
        if (info.getUid() == currentUid) {
            Map<String, String> map = new HashMap<>(2);
            map.put("roomType", "" + info.getType());
            map.put("roomUid", "" + info.getUid());
            StatisticManager.Instance().onEventEnd(BasicConfig.INSTANCE.getAppContext(),
                    StatisticsProtocol.Event.EVENT_OPENROOM, "开房", map);
            // Rooms of type 3 skip the server exit notification; every other type sends it, and
            // both outcomes are only logged.
            if (info.getType() != 3) {
                //通知服务器自己退出房间了。
                quitRoomForOurService(new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Logger.t(TAG).d("通知服务端退出房间成功:" + data);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        Logger.t(TAG).d("通知服务端退出房间失败:" + error);
                    }
                });
            }

            // Closes the owner-on-mic statistic only when the owner is still seated at exit time.
            if (AvRoomDataManager.get().isOwnerOnMic()) {
                Map<String, String> map1 = new HashMap<>(2);
                map1.put("userUid", "" + AuthModel.get().getCurrentUid());
                map1.put("roomUid", "" + info.getUid());
                StatisticManager.Instance().onEventEnd(BasicConfig.INSTANCE.getAppContext(),
                        StatisticsProtocol.Event.EVENT_USER_ON_MIC, "用户在麦上", map1);
            }
        }

        // Closes the stay-time statistic for every user, owner or not.
        Map<String, String> map = new HashMap<>(1);
        map.put("roomUid", "" + info.getUid());
        StatisticManager.Instance().onEventEnd(BasicConfig.INSTANCE.getAppContext(),
                StatisticsProtocol.Event.EVENT_ROOM_LENGTH_OF_STAY_TIME, "在房间内停留时长", map);
        // Posts a RoomEvent with code 20 carrying the snapshot, while AvRoomDataManager still
        // holds the room's state.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .onNext(new RoomEvent().setEvent(20).setRoomInfo(info));
        // The caller's onSuccess runs before quitRoom, so the data manager has not yet been
        // released when it runs.
        if (callback != null) {
            callback.onSuccess(info);
            StatisticManager.Instance().sendAliyunLog(LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE,
                    LogProtocol.Topic.TOPIC_IM_LOG,
                    LogProtocol.Event.EVENT_IM_CHANNEL)
                    .append("roomUid", curRoomId)
                    .append("uid", String.valueOf(currentUid))
                    .append("type", "2"));
        }
        // Must come last: it issues the IM exit and releases the data manager that the steps above
        // still read.
        quitRoom(curRoomId);

    }

    @Override
    public void quitRoomForOurService(HttpCallback<String> callback) {
        // Uses the room uid currently held by AvRoomDataManager, so call it before that state is
        // released.
        quitRoomForOurService(AvRoomDataManager.get().getRoomUid(), callback);
    }


    @Override
    public void quitRoomForOurService(long currentRoomUid, HttpCallback<String> callback) {
        // The request carries the current login ticket; it runs on the io scheduler and results
        // come back on the main thread before execute hands them to the callback.
        String ticket = AuthModel.get().getTicket();

        Single<ServiceResult<String>> observable = mRoomService.quiteRoomForOurService(currentRoomUid, ticket)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        execute(observable, callback);
    }

    @Deprecated
    @Override
    public Observable<ServiceResult<String>> quitUserRoom() {
        String ticket = AuthModel.get().getTicket();
        // Reads the id from the current room info, so a room must already be joined when this is
        // called.
        String roomId = String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId());

        return mRoomService.quitUserRoom(ticket, roomId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Deprecated
    @Override
    public Observable<String> quitUserRoomV2() {
        long roomId = AvRoomDataManager.get().mCurrentRoomInfo.getRoomId();
        String ticket = AuthModel.get().getTicket();
        // A successful ServiceResult becomes a fixed success string and a failed one becomes the
        // error that RxHelper.createThrowable builds; transport errors first pass through the base
        // class's common exception function.
        return mRoomService.quitUserRoomV2(roomId, ticket)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onErrorResumeNext(this.<String>getCommonExceptionFunction())
                .flatMap(serviceResult -> {
                    if (serviceResult.isSuccess()) {
                        return Observable.just("quit room success");
                    } else {
                        return Observable.error(RxHelper.createThrowable(serviceResult));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void requestRoomInfoFromService(long roomId, HttpCallback<RoomInfo> callback) {
        // Callback variant of the room-info request, given 10 seconds before it fails with a
        // timeout and then converted to an Observable for execute.
        execute(mRoomService.getRoomInfo(roomId, AuthModel.get().getCurrentUid())
                .timeout(10L, TimeUnit.SECONDS).compose(RxHelper.handleSchedulers()).toObservable(), callback);
    }

    @Override
    public Single<RoomInfo> requestRoomInfo(long roomId) {
        // Unlike requestRoomResult, this has no timeout and handleBeanData unwraps the response to
        // the RoomInfo itself.
        Single<RoomInfo> observable = mRoomService.getRoomInfo(roomId, AuthModel.get().getCurrentUid())
                .compose(RxHelper.handleBeanData())
                .compose(RxHelper.<RoomInfo>handleSchedulers());
        return observable;
    }

    public Single<RoomInfo> requestRoomInfoByUser(long roomId) {
        // Same request chain as requestRoomInfo, with the type arguments stated explicitly.
        Single<RoomInfo> observable = mRoomService.getRoomInfo(roomId, AuthModel.get().getCurrentUid())
                .compose(RxHelper.<RoomInfo>handleBeanData())
                .compose(RxHelper.<RoomInfo>handleSchedulers());
        return observable;
    }

    @Override
    public void getActionDialog(int type, HttpCallback<ActivityInfo> callback) {
        // The dialog is requested for the room id currently held by AvRoomDataManager, so it
        // depends on a room being joined.
        Single<ServiceResult<ActivityInfo>> observable = mRoomService.getActionDialog(type, AvRoomDataManager.get().getRoomId())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        execute(observable, callback);
    }

    @Override
    public Single<ServiceResult<RoomInfo>> userRoomIn(long roomId) {
        // Sends the room id as a string together with the login ticket and returns the raw
        // ServiceResult for the caller to check.
        return mRoomService.userRoomInV2(AuthModel.get().getTicket(), String.valueOf(roomId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取聊天室的房主、管理员、超管及禁言成员
     */
    @Override
    public void getNormalChatMember(long roomId, long adminCount) {
        // Starts four independent fetches (owner, managers, super admins, muted members) whose
        // callbacks can arrive in any order; each updates only its own AvRoomDataManager field,
        // with limits of 1, 100, 50 and 100 starting at offset 0.
        ChatRoomService chatRoomService = WJSDK.getService(ChatRoomService.class);
        // get owner
        //固定返回长度1
        chatRoomService.fetchRoomMembersByRole(roomId, AppMemberType.OWNER.getValue(),
                0, 1, false, FetchSortType.ASC,
                new CallBack<List<ChatRoomMemberWrapper>, ErrorResult>() {
                    @Override
                    public void onSuccess(List<ChatRoomMemberWrapper> chatRoomMemberWrapperList) {
                        // The owner is taken from the first entry; an empty list leaves the
                        // previous owner member in place.
                        if (!ListUtils.isEmpty(chatRoomMemberWrapperList)) {
                            ChatRoomMemberWrapper wrapper = chatRoomMemberWrapperList.get(0);
                            AvRoomDataManager.get().mRoomCreateMember = wrapper.getChatRoomMember();
                        }
                    }

                    @Override
                    public void onFail(ErrorResult errorResult) {
                        Logger.t(TAG).e("fetchRoomMembers OWNER onFail, err=" + errorResult.getErrorMsg() + " code=" + errorResult.getErrorCode());
                    }
                });

        // get admin
        chatRoomService.fetchRoomMembersByRole(roomId, AppMemberType.MANGER.getValue(),
                0, 100, false, FetchSortType.ASC,
                new CallBack<List<ChatRoomMemberWrapper>, ErrorResult>() {
                    @Override
                    public void onSuccess(List<ChatRoomMemberWrapper> chatRoomMemberWrapperList) {
                        // An empty result returns before clearing, so the previous manager list is
                        // kept rather than emptied.
                        if (ListUtils.isEmpty(chatRoomMemberWrapperList)) return;
                        List adminList = new ArrayList<>(chatRoomMemberWrapperList.size());
                        for (ChatRoomMemberWrapper chatRoomMemberWrapper : chatRoomMemberWrapperList) {
                            adminList.add(chatRoomMemberWrapper.getChatRoomMember());
                        }
                        // Clears before adding so repeated calls do not duplicate entries; the
                        // null check covers a list that has not been created yet.
                        AvRoomDataManager.get().clearAdminMembers();
                        if (AvRoomDataManager.get().mRoomManagerList == null) {
                            AvRoomDataManager.get().mRoomManagerList = new ArrayList<>();
                        }
                        AvRoomDataManager.get().mRoomManagerList.addAll(adminList);

                        // Only the manager list triggers a change notice; super admin and mute
                        // updates are stored silently.
                        IMNetEaseManager.get().noticeManagerChange();
                        Logger.t(TAG).d("fetchRoomMembers MANGER >>> size:" + adminList.size());
                    }

                    @Override
                    public void onFail(ErrorResult errorResult) {
                        Logger.t(TAG).e("fetchRoomMembers MANGER onFail, err=" + errorResult.getErrorMsg() + " code=" + errorResult.getErrorCode());
                    }
                });

        //super admin
        chatRoomService.fetchRoomMembersByRole(roomId, AppMemberType.SUPER_ADMIN.getValue(),
                0, 50, false, FetchSortType.ASC,
                new CallBack<List<ChatRoomMemberWrapper>, ErrorResult>() {
                    @Override
                    public void onSuccess(List<ChatRoomMemberWrapper> chatRoomMemberWrapperList) {
                        // As with managers, an empty result keeps the previous super admin list
                        // untouched.
                        if (ListUtils.isEmpty(chatRoomMemberWrapperList)) return;
                        List adminList = new ArrayList<>(chatRoomMemberWrapperList.size());
                        for (ChatRoomMemberWrapper chatRoomMemberWrapper : chatRoomMemberWrapperList) {
                            adminList.add(chatRoomMemberWrapper.getChatRoomMember());
                        }
                        AvRoomDataManager.get().clearSuperAdminMembers();
                        if (AvRoomDataManager.get().mSuperAdminList == null) {
                            AvRoomDataManager.get().mSuperAdminList = new ArrayList<>();
                        }
                        AvRoomDataManager.get().mSuperAdminList.addAll(adminList);

                        Logger.t(TAG).d("fetchRoomMembers SUPER_ADMIN >>> size:" + adminList.size());
                    }

                    @Override
                    public void onFail(ErrorResult errorResult) {
                        Logger.t(TAG).e("fetchRoomMembers SUPER_ADMIN onFail, err=" + errorResult.getErrorMsg() + " code=" + errorResult.getErrorCode());
                    }
                });
        // Unlike the role fetches, a successful mute fetch always clears the old list, so an empty
        // result leaves it empty; on error the old list stays.
        fetchRoomMembers(ChatRoomMemberType.MUTE, 0, 100).subscribe((chatRoomMembers1, throwable) -> {
            if (throwable == null) {
                AvRoomDataManager.get().clearScreenBanMembers();
                if (AvRoomDataManager.get().mScreenBanList == null) {
                    AvRoomDataManager.get().mScreenBanList = new ArrayList<>();
                }
                AvRoomDataManager.get().mScreenBanList.addAll(chatRoomMembers1);
                Logger.t(TAG).d("fetchRoomMembers MUTE >>> size:" + chatRoomMembers1.size());
            } else {
                Logger.t(TAG).e("fetchRoomMembers MUTE onFail, err=" + throwable.getMessage());
            }
        });
    }

    @Override
    public Single<ServiceResult<List<SearchRoomInfo>>> roomSearch(String keyword, int type) {
        // Returns the raw ServiceResult with scheduling applied; success checks are left to the
        // caller.
        return mRoomService.roomSearch(keyword, type)
                .compose(RxHelper.handleSchedulers());
    }

    @Override
    public Single<RoomResult> getUserRoom(long uid) {
        return mRoomService.getUserRoom(String.valueOf(uid))
                .compose(RxHelper.<RoomResult>handleSchedulers());
    }

    @Override
    public Single<ServiceResult<JsonElement>> getLimitRoomInfo() {
        // Scheduling and exception handling are applied first, then handleRoomPmLimit processes
        // the room-limit response.
        return mRoomService.inRoomForParent()
                .compose(RxHelper.<ServiceResult<JsonElement>>handleSchAndExce())
                .compose(RxHelper.<JsonElement>handleRoomPmLimit());
    }

    @Override
    public Single<RoomResult> requestRoomResult(long roomUid, int password) {
        // The room request gets 10 seconds; a response carrying CODE_PM_ROOM_LIMIT is turned into
        // a PmRoomLimitException with its validated message, while every other code is passed
        // through for the caller to inspect.
        return mRoomService.getRoomInfo(roomUid, AuthModel.get().getCurrentUid())
                .timeout(10L, TimeUnit.SECONDS)
                .compose(RxHelper.<RoomResult>handleSchAndExce())
                .flatMap((Function<RoomResult,SingleSource<? extends RoomResult>>)roomResult ->{
                    if (roomResult.getCode() == RxHelper.CODE_PM_ROOM_LIMIT) {
                        return Single.error(new PmRoomLimitException(RxHelper.getValidMessage(roomResult)));
                    }
                    return Single.just(roomResult);
                });
    }

    @Override
    public Single<RoomInfo> requestRoomInfoV2(long roomUid, int password) {
        // Adds handleBeanData on top of requestRoomResult, so the room-limit check and timeout
        // still apply before the RoomInfo is unwrapped.
        return requestRoomResult(roomUid, password)
                .compose(RxHelper.<RoomInfo>handleBeanData());
    }


    private Single<String> setRole(long account, int role, String data) {
        // Role change against the room uid held by AvRoomDataManager; the response body is ignored
        // and only success or failure reaches the caller. The callers below use -1 to blacklist, 1
        // to make a manager and 2 to remove from the blacklist.
        return mRoomService.setChatRoomRole(AvRoomDataManager.get().getRoomUid(), account, role, data)
                .compose(RxHelper.handleIgnoreData());
    }

    /**
     * 拉黑
     */
    @Override
    public Single<String> markBlack(long account) {
        // Only blacklisting sends extra data: a JSON KickOutExtBean with role 1 and the acting
        // user's uid as the handler.
        KickOutExtBean extBean = new KickOutExtBean();
        extBean.setRole(1);
        extBean.setHandleUid(String.valueOf(AuthModel.get().getCurrentUid()));
        return setRole(account, -1, new Gson().toJson(extBean));
    }

    /**
     * 标记为管理员
     */
    @Override
    public Single<String> markManager(long account) {
        return setRole(account, 1, null);
    }

    /**
     * 移除黑名单
     */
    @Override
    public Single<String> removeBlack(long account) {
        return setRole(account, 2, null);
    }

    /**
     * 派对房间列表
     */
    @Override
    public Single<ServiceResult<List<SimplePartyRoomInfo>>> getPartyRoomList() {
        return mRoomService.getPartyRoomList().compose(RxHelper.<ServiceResult<List<SimplePartyRoomInfo>>>handleSchedulers());
    }

    @Override
    public Single<TimerBean> getRoomActTimer(long roomUid) {
        // On success the timer is also posted on the default EventBus as an ActivityTimerEvent, so
        // subscribers receive it besides the caller.
        return mRoomService.apiGetRoomActTimer(roomUid).compose(RxHelper.<TimerBean>handleCommon())
                .doOnSuccess(timerBean -> EventBus.getDefault().post(new ActivityTimerEvent(timerBean)));
    }
}
