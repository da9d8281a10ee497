/*
 * Turns room-member, microphone-seat and room-setup requests into RxJava Single, Observable or
 * callback results, using the chat-room SDK service obtained from WJSDK and a Retrofit Api created
 * in the constructor. Member lists all go through fetchRoomMembers, which maps SDK wrappers to
 * ChatRoomMember and turns an empty result into an error. Taking a seat flows from upMicroPhone,
 * which checks the seat in AvRoomDataManager.mMicQueueMemberMap, to upMic, which calls either the
 * SDK invite or the plain up-mic call and reports to an HttpCallback. Most calls read shared state
 * from AvRoomDataManager and UserModel (current room info, room id, seat map, cached login user),
 * and queryRoomMicInfo can rebuild that seat map. Most member and seat calls need a current room:
 * fetchRoomMembers fails fast without one.
 */
package com.dratavan.xchat_android_core.room.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.evveza.im.WJSDK;
import com.evveza.im.business.CallBack;
import com.evveza.im.business.ErrorResult;
import com.evveza.im.business.chatroom.ChatRoomService;
import com.evveza.im.business.chatroom.constant.ChatRoomMemberType;
import com.evveza.im.business.chatroom.constant.FetchSortType;
import com.evveza.im.business.chatroom.constant.MicroPositionStatus;
import com.evveza.im.business.chatroom.entity.ChatRoomInfo;
import com.evveza.im.business.chatroom.entity.ChatRoomMember;
import com.evveza.im.business.chatroom.entity.ChatRoomMemberWrapper;
import com.evveza.im.business.chatroom.entity.MicroInfo;
import com.dratavan.xchat_android_core.R;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.exception.ErrorThrowable;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.activitytimer.TimerBean;
import com.dratavan.xchat_android_core.room.bean.ActivityInfo;
import com.dratavan.xchat_android_core.room.bean.Entry;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomResult;
import com.dratavan.xchat_android_core.room.bean.RoomSettingTabInfo;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_core.room.bean.SimplePartyRoomInfo;
import com.dratavan.xchat_android_core.room.giftvalue.GiftValueMrg;
import com.dratavan.xchat_android_core.room.model.inteface.IRoomBaseModel;
import com.dratavan.xchat_android_core.room.pk.bean.RoomPKInvitedUpMicMember;
import com.dratavan.xchat_android_core.room.pk.model.PkModel;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.http.ApiServiceFactory;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.net.http.callback.ImCallbackHelper;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * <p> 房间基础model. <p>
 */
public class RoomBaseModel extends BaseModel implements IRoomBaseModel {

    protected static final int ROOM_MEMBER_SIZE = 50;
    /**
     * Retrofit proxy built once per instance in the constructor; every HTTP method here and any
     * caller of getmRoomService share it.
     */
    protected final Api mRoomService;

    public RoomBaseModel() {
        mRoomService = ApiServiceFactory.create(Api.class);
    }

    @Override
    public Single<List<ChatRoomMember>> queryNormalList(int size) {
        // Asks for NORMAL members from offset 0, so at most size members come back, in ascending
        // order.
        return fetchRoomMembers(ChatRoomMemberType.NORMAL, 0, size);
    }

    @Override
    public Single<List<ChatRoomMember>> queryOnlineList(int size) {
        return fetchRoomMembers(ChatRoomMemberType.NORMAL, 0, size);
    }

    @Override
    public Single<List<ChatRoomMember>> queryGuestList(int size) {
        return queryGuestList(size, 0);
    }

    @Override
    public Single<List<ChatRoomMember>> queryGuestList(int size, long position) {
        // Pages through NORMAL members; position is the SDK offset, and the one-argument overload
        // starts it at 0.
        return fetchRoomMembers(ChatRoomMemberType.NORMAL, position, size);
    }

    @Override
    public Single<List<ChatRoomMember>> queryManagerList(int size) {
        // Served by ManagerModel rather than by fetchRoomMembers, so it does not get the room-info
        // check or the empty-list error below.
        return ManagerModel.get().queryManagerList();
    }

    @Override
    public Single<List<ChatRoomMember>> queryBlackList(int size) {
        // Same path as the other lists, with the BLOCK member type.
        return fetchRoomMembers(ChatRoomMemberType.BLOCK, 0, size);
    }

    /**
     * Shared SDK member query; it emits the members in SDK order and fails on an empty list, so
     * callers must treat error code -999 as "no members" rather than as a network fault.
     */
    protected Single<List<ChatRoomMember>> fetchRoomMembers(ChatRoomMemberType roomMemberType, long offset, int size) {
        // Checked when the Single is built, not when it is subscribed: with no current room the
        // caller gets an error Single with message "50012" and the SDK is never called.
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return Single.error(new ErrorThrowable("50012"));
        }
        // The room id is read from AvRoomDataManager only at subscribe time, so a room change
        // between building and subscribing is picked up.
        return Single.create((SingleOnSubscribe<List<ChatRoomMember>>) emitter -> {
            ChatRoomService roomService = WJSDK.getService(ChatRoomService.class);
            roomService.fetchRoomMembersByType(AvRoomDataManager.get().getRoomId(),
                    roomMemberType, offset,
                    size, false, FetchSortType.ASC, new CallBack<List<ChatRoomMemberWrapper>, ErrorResult>() {
                        @Override
                        public void onSuccess(List<ChatRoomMemberWrapper> list) {
                            List<ChatRoomMember> data = new ArrayList<>();
                            // Empty or null lists are reported as FailReasonException with code
                            // -999 instead of an empty success, so onSuccess always carries at
                            // least one member.
                            if (ListUtils.isListEmpty(list)) {
                                Logger.e("fetchRoomMembers onFail, list is null.");
                                emitter.onError(new FailReasonException("列表为空", -999));
                                return;
                            }
                            // Each wrapper is unwrapped in order; a wrapper whose member is null
                            // still adds a null entry.
                            for (ChatRoomMemberWrapper wrapper : list) {
                                data.add(wrapper.getChatRoomMember());
                            }
                            emitter.onSuccess(data);
                        }

                        @Override
                        public void onFail(ErrorResult errorResult) {
                            Logger.e("fetchRoomMembers onFail, errorResult=" + errorResult);
                            // The SDK error message and code are passed through unchanged, so
                            // callers can branch on errorResult's code.
                            emitter.onError(new FailReasonException(errorResult.getErrorMsg(), errorResult.getErrorCode()));
                        }
                    });
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }

    /**
     * Never an invite, so a locked seat is refused unless the uid is owner or admin or the user is
     * a super admin; the PK team id is looked up for this uid.
     */
    public void upAiMicroPhone(int micPosition, String uid, String roomId, HttpCallback<String> callBack) {
        upMicroPhone(micPosition, uid, roomId, false, callBack, PkModel.get().getTeamIdInPKMemberList(String.valueOf(uid)));
    }

    @Override
    public void upMicroPhone(int micPosition, String uid, String roomId, boolean isInviteMice, HttpCallback<String> callBack) {
        // The public entry adds only the PK team id from PkModel and then runs the checks in the
        // private overload.
        upMicroPhone(micPosition, uid, roomId, isInviteMice, callBack, PkModel.get().getTeamIdInPKMemberList(String.valueOf(uid)));
    }

    /**
     * Mutes or unmutes one member's screen messages through IMNetEaseManager and forwards its
     * success or failure unchanged to callBack.
     */
    @Override
    public void markScreenBanList(long roomId, String targetUid, boolean isMute, HttpCallback<String> callBack) {
        // targetUid must be a numeric member id; otherwise Long.parseLong throws here, before any SDK
        // call. A null callBack is allowed.
        IMNetEaseManager.get().SetMemberScreenMuteBySdk(String.valueOf(roomId), Long.parseLong(targetUid), isMute, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (callBack != null) {
                    callBack.onFail(code, error);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The wrapping callback hands its Disposable to ImCallbackHelper, so whatever that
                // helper does with subscriptions applies here too.
                ImCallbackHelper.onSubscribe(this, d);
            }
        });
    }

    @Override
    public Single<List<ChatRoomMember>> queryScreenBanList(int size) {
        // Uses the MUTE member type, so an empty mute list reaches the caller as the -999 error.
        return fetchRoomMembers(ChatRoomMemberType.MUTE, 0, size);
    }

    /**
     * Acts only when the position is in mMicQueueMemberMap, the seat has mic info and nobody sits
     * on it. In every other case it reports a failure to callBack.
     */
    private void upMicroPhone(int micPosition, String uid, String roomId, boolean isInviteMice, HttpCallback<String> callBack, int teamId) {
        // Seat positions missing from the map fail at once, so the map must already be filled,
        // e.g. by queryRoomMicInfo with initMicQueue true.
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(micPosition);
        if (roomQueueInfo == null) {
            notifyUpMicFailed(callBack);
            return;
        }
        // A seat counts as free only when it has no member and does have mic info; an occupied
        // seat and a seat without mic info both fail.
        ChatRoomMember mChatRoomMember = roomQueueInfo.mChatRoomMember;
        RoomMicInfo mRoomMicInfo = roomQueueInfo.mRoomMicInfo;
        // 坑上没有人
        if (mChatRoomMember == null && mRoomMicInfo != null) {
            // A locked seat is refused only when all four escapes are false; for example a normal
            // user who is not invited gets the failure, while the same user with isInviteMice true
            // passes.
            if (mRoomMicInfo.isMicLock() &&
                    !AvRoomDataManager.get().isRoomOwner(uid) &&
                    !AvRoomDataManager.get().isRoomAdmin(uid) &&
                    !SuperAdminUtil.isSuperAdmin() && !isInviteMice) {
                notifyUpMicFailed(callBack);
                return;
            }
            // Requires a cached login user; without one the call fails before the SDK is
            // contacted.
            UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
            if (userInfo != null) {
                // The team id is written into the cached login user's group type before the SDK
                // call, so it stays set even if the SDK later fails.
                userInfo.setGroupType(teamId);
                // roomId and uid must be numeric strings; Long.parseLong throws
                // NumberFormatException on anything else.
                upMic(Long.parseLong(roomId), micPosition, isInviteMice, Long.parseLong(uid), callBack);
            } else {
                notifyUpMicFailed(callBack);
            }
        } else {
            notifyUpMicFailed(callBack);
        }
    }

    /**
     * Every local refusal reports code -1 with the localized update_mic_failed text; a null
     * callBack is skipped.
     */
    private void notifyUpMicFailed(HttpCallback<String> callBack) {
        if (callBack != null) {
            callBack.onFail(-1, BasicConfig.INSTANCE.getString(R.string.update_mic_failed));
        }
    }

    /**
     * Runs the SDK seat request and always reports through callBack with the same localized
     * failure text; only the error code differs.
     */
    private void upMic(long roomId, int micPosition, boolean isInviteMice, long uid, HttpCallback<String> callBack) {
        SingleObserver<String> tempSingleObserver = new SingleObserver<String>() {
            @Override
            public void onSuccess(String str) {
                if (callBack != null) {
                    callBack.onSuccess(str);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callBack != null) {
                    // Both SDK branches below put the SDK error code into the Throwable message,
                    // so it is parsed back here; for example Throwable("403") gives onFail(403,
                    // ...), and a message that is not a number leaves -1.
                    int errorCode = -1;
                    try {
                        errorCode = Integer.parseInt(throwable.getMessage());
                    } catch (Exception e) {
                    }
                    callBack.onFail(errorCode, BasicConfig.INSTANCE.getString(R.string.update_mic_failed));
                }
            }

            // No Disposable is kept, so the request cannot be cancelled from here once it starts.
            @Override
            public void onSubscribe(Disposable d) {

            }
        };

        // An invite places the given uid on the seat through inviteUpMic; the plain branch passes
        // no uid to the SDK.
        if (isInviteMice) {
            Logger.d("execute inviteUpMic.");
            Single.create((SingleOnSubscribe<String>) emitter -> {
                ChatRoomService chatRoomService = WJSDK.getService(ChatRoomService.class);
                chatRoomService.inviteUpMic(roomId, uid, micPosition, new CallBack<Void, ErrorResult>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Logger.d("inviteUpMic onSuccess, pos=" + micPosition);
                        emitter.onSuccess(BasicConfig.INSTANCE.getString(R.string.update_mic_success));
                    }

                    @Override
                    public void onFail(ErrorResult errorResult) {
                        Logger.e("inviteUpMic onFail: " + errorResult);
                        // The SDK error code is sent as text so the observer above can turn it
                        // back into an int.
                        emitter.onError(new Throwable(String.valueOf(errorResult.getErrorCode())));
                    }
                });
            }).compose(RxHelper.handleSchedulers()).subscribe(tempSingleObserver);
        } else {
            Logger.d("execute upMic.");
            Single.create((SingleOnSubscribe<String>) emitter -> {
                ChatRoomService chatRoomService = WJSDK.getService(ChatRoomService.class);
                // Self up-mic request; success emits the localized update_mic_success string that
                // callBack receives.
                chatRoomService.upMic(roomId, micPosition, new CallBack<Void, ErrorResult>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Logger.d("upMic onSuccess, pos=" + micPosition);
                        emitter.onSuccess(BasicConfig.INSTANCE.getString(R.string.update_mic_success));
                    }

                    @Override
                    public void onFail(ErrorResult errorResult) {
                        Logger.e("upMic onFail: " + errorResult);
                        emitter.onError(new Throwable(String.valueOf(errorResult.getErrorCode())));
                    }
                });
            }).compose(RxHelper.handleSchedulers()).subscribe(tempSingleObserver);
        }
    }

    @Override
    public Single<String> updateOrUpMic(RoomPKInvitedUpMicMember upMicInviteeInfo) {
        // A user already on a mic only moves seat, through updateMyMicQueue, which fails unless
        // the invitee is the logged-in user.
        if (AvRoomDataManager.get().isOnMic(Long.parseLong(upMicInviteeInfo.getUid()))) {
            // Requires a cached login user; its group type is set to the invitee's group before
            // the move so the new seat carries it.
            UserModel.get().getCacheLoginUserInfo().setGroupType(upMicInviteeInfo.getGroupType());
            return updateMyMicQueue(upMicInviteeInfo.getPosition(), String.valueOf(AvRoomDataManager.get().getRoomId()), UserModel.get().getCacheLoginUserInfo());
        } else {
            // Set when the Single is built, not when it is subscribed, so the flag is true even if
            // the caller never subscribes or the up-mic fails.
            AvRoomDataManager.get().mIsNeedOpenMic = true;
            // Runs the private upMicroPhone as an invite, so a locked seat is allowed; the
            // invitee's own group type is used as teamId instead of the PkModel lookup.
            return Single.create((SingleOnSubscribe<String>) emitter -> upMicroPhone(upMicInviteeInfo.getPosition(), upMicInviteeInfo.getUid(), String.valueOf(AvRoomDataManager.get().getRoomId()), true, new HttpCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // GiftValueMrg is told about the new seat before the Single succeeds, so
                    // subscribers see success only after that request has been made.
                    GiftValueMrg.get().requestUpMic(upMicInviteeInfo.getPosition(), upMicInviteeInfo.getUid());
                    emitter.onSuccess(data);
                }

                @Override
                public void onFail(int code, String error) {
                    // Only the numeric code reaches the subscriber, inside a Chinese-prefixed
                    // message; the error text from upMic is dropped.
                    emitter.onError(new Throwable("错误码：" + code));
                }

                @Override
                public void onSubscribe(Disposable d) {
                    ImCallbackHelper.onSubscribe(this, d);
                }
            }, upMicInviteeInfo.getGroupType()));
        }
    }

    /**
     * Updates the logged-in user's own seat at micPosition, always with status UNLOCK.
     */
    @Override
    public Single<String> updateMyMicQueue(int micPosition, String roomId, UserInfo myInfo) {
        // Guards that only the logged-in user's seat is changed; any other uid gets an immediate
        // error Single and the SDK is not called.
        if (myInfo.getUid() != AuthModel.get().getCurrentUid()) {
            return Single.error(new Throwable("该方法只能更新自己的麦序，不要更新别人的麦序信息。"));
        }
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            // roomId must be a numeric string, otherwise parseLong throws inside the emitter and
            // the Single errors.
            WJSDK.getService(ChatRoomService.class).updateMicPosition(Long.parseLong(roomId),
                    micPosition,
                    MicroPositionStatus.UNLOCK, new CallBack<List<MicroInfo>, ErrorResult>() {
                        @Override
                        public void onSuccess(List<MicroInfo> list) {
                            Logger.e("更新麦序额外字段成功 code:" + myInfo.getNick());
                            emitter.onSuccess("更新成功");
                        }

                        @Override
                        public void onFail(ErrorResult errorResult) {
                            Logger.e("更新麦序额外字段失败 code:" + errorResult.getErrorCode());
                            emitter.onError(new Throwable("更新麦序额外字段失败 code:" + errorResult.getErrorCode()));

                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delegates directly to IMNetEaseManager, which reports to callBack; no seat-map checks happen
     * here.
     */
    @Override
    public void downMicroPhone(int micPosition, HttpCallback<String> callBack) {
        IMNetEaseManager.get().downMicroPhoneBySdk(micPosition, callBack);
    }

    /**
     * Fetches the seat list from the SDK and emits one entry for each occupied seat; with
     * initMicQueue true it also rewrites AvRoomDataManager.mMicQueueMemberMap.
     */
    @Override
    public Single<List<Entry<String, String>>> queryRoomMicInfo(long roomId, boolean initMicQueue) {
        return Single.create((SingleOnSubscribe<List<Entry<String, String>>>) emitter -> WJSDK.getService(ChatRoomService.class).queueMic(roomId, new CallBack<List<MicroInfo>, ErrorResult>() {

            @Override
            public void onSuccess(List<MicroInfo> list) {
                // The map rebuild runs in a separate Single on the main thread that never emits,
                // so it can finish after the outer Single has already emitted.
                if (initMicQueue) {//初始化麦序信息
                    // Each SDK seat replaces the map entry at its position; positions the SDK does
                    // not return keep their old entries.
                    Single.create((SingleOnSubscribe<RoomQueueInfo>) innerEmitter -> {
                        for (MicroInfo microInfo : list) {
                            RoomMicInfo roomMicInfo = new RoomMicInfo(microInfo.getPosition());
                            roomMicInfo.setPosState(microInfo.getPositionStatus());
                            roomMicInfo.setMicState(microInfo.getMicStatus());
                            RoomQueueInfo queueInfo = new RoomQueueInfo(roomMicInfo, null);
                            if (microInfo.getChatRoomMember() != null) {
                                queueInfo.setMChatRoomMember(microInfo.getChatRoomMember());
                                roomMicInfo.setChatRoomMember(microInfo.getChatRoomMember());
                                // Gender and group type come from the member's custom "userInfo"
                                // JSON; when that text is empty both are left at their defaults.
                                String userInfoStr = (String) microInfo.getChatRoomMember().getCustomInfo().get("userInfo");
                                if (!TextUtils.isEmpty(userInfoStr)) {
                                    UserInfo userInfo = new Gson().fromJson(userInfoStr, UserInfo.class);
                                    queueInfo.setGender(userInfo.getGender());
                                    queueInfo.setGroupType(userInfo.getGroupType());
                                }
                            }
                            // The ext data is copied for every seat, empty or occupied.
                            roomMicInfo.setExt(microInfo.getExt());
                            AvRoomDataManager.get().mMicQueueMemberMap.put(microInfo.getPosition(), queueInfo);
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                }
                // Keys are seat positions as strings; values are JSON text with "uid" and, when
                // userInfo is present, "gender" and "groupType".
                List<Entry<String, String>> entries = new ArrayList<>();
                for (MicroInfo microInfo : list) {
                    ChatRoomMember chatRoomMember = microInfo.getChatRoomMember();
                    // Empty seats are skipped, so the list can be shorter than the seat count, or
                    // empty for an empty room.
                    if (chatRoomMember == null) {
                        continue;
                    }
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("uid", String.valueOf(chatRoomMember.getUserId()));
                    String userInfoStr = (String) microInfo.getChatRoomMember().getCustomInfo().get("userInfo");
                    if (!TextUtils.isEmpty(userInfoStr)) {
                        UserInfo userInfo = new Gson().fromJson(userInfoStr, UserInfo.class);
                        jsonObject.addProperty("gender", userInfo.getGender());
                        jsonObject.addProperty("groupType", userInfo.getGroupType());
                    }
                    // For example a member with id 1001 on position 2 and no userInfo gives
                    // Entry("2", "{\"uid\":\"1001\"}").
                    Entry<String, String> entry = new Entry<>(String.valueOf(microInfo.getPosition()), jsonObject.toString());
                    entries.add(entry);
                }
                // Logging is wrapped so a Gson serialization failure cannot stop the result from
                // being emitted.
                try {
                    Logger.t("queryRoomMicInfo").d(new Gson().toJson(entries));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                emitter.onSuccess(entries);
            }


            @Override
            public void onFail(ErrorResult errorResult) {
                Logger.e("queryRoomMicInfo onFail: " + errorResult);
                emitter.onError(new FailReasonException(errorResult.getErrorMsg(), errorResult.getErrorCode()));
            }
        })).subscribeOn(Schedulers.io());
    }

    /**
     * Despite its name this makes one fetchRoomInfo request: it emits one ChatRoomInfo and
     * completes, and any repetition is up to the subscriber.
     */
    @Override
    public Observable<ChatRoomInfo> startGetOnlineMemberNumberJob(long roomId) {
        return Observable.create(new ObservableOnSubscribe<ChatRoomInfo>() {
            @Override
            public void subscribe(ObservableEmitter<ChatRoomInfo> emitter) throws Exception {
                ChatRoomService chatRoomService = WJSDK.getService(ChatRoomService.class);
                chatRoomService.fetchRoomInfo(roomId, new CallBack<ChatRoomInfo, ErrorResult>() {
                    @Override
                    public void onSuccess(ChatRoomInfo chatRoomInfo) {
                        emitter.onNext(chatRoomInfo);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFail(ErrorResult errorResult) {
                        Logger.e("startGetOnlineMemberNumberJob onFail: " + String.valueOf(errorResult));
                        emitter.onError(new FailReasonException(errorResult.getErrorMsg(), errorResult.getErrorCode()));
                    }
                });
            }
        }).subscribeOn(Schedulers.computation()).unsubscribeOn(Schedulers.computation());
    }

    /**
     * Short form: tag id 8 and tag "聊天" are fixed, pwd goes into the roomDesc position and
     * introduction is null.
     */
    @Override
    public Single<RoomResult> openRoom(int type, String title, String pwd, String password, String uid) {
        return openRoom(type, title, 8, "聊天", pwd, null, password, uid);
    }

    /**
     * password and uid are passed to Api.openRoom positionally, so they are sent as the backPic
     * and rewardId form fields.
     */
    public Single<RoomResult> openRoom(int type, String title, int tagId, String roomTag, String roomDesc,
                                       String introduction, String password, String uid) {
        // With an empty title the user info for the current uid is fetched first, and the title
        // becomes the nick followed by "的房间".
        if (TextUtils.isEmpty(title)) {
            return UserModel.get().getUserInfo(AuthModel.get().getCurrentUid()).flatMap(userInfo ->
                    mRoomService.openRoom(AuthModel.get().getTicket(), type, userInfo.getNick() + "的房间", tagId,
                            roomTag, roomDesc, introduction, password, uid).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
        } else {
            // Both branches send the login ticket, run the request on io and deliver the result on
            // the main thread.
            return mRoomService.openRoom(AuthModel.get().getTicket(), type, title, tagId, roomTag, roomDesc,
                    introduction, password, uid).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Sends the screen flag and the login ticket; RxHelper.handleBeanData turns the ServiceResult
     * wrapper into its RoomInfo.
     */
    @Override
    public Single<RoomInfo> closeScreen(long roomId, boolean isCloseScreen) {
        return mRoomService.closeScreen(roomId, isCloseScreen, AuthModel.get().getTicket()).compose(RxHelper.handleBeanData()).compose(RxHelper.handleSchedulers());
    }

    /**
     * Same SDK seat query as queryRoomMicInfo, but it returns the raw MicroInfo list and does not
     * touch the seat map.
     */
    @Override
    public Single<List<MicroInfo>> reConnectQueryRoomMicInfo(long roomId) {
        return Single.create((SingleOnSubscribe<List<MicroInfo>>) emitter -> WJSDK.getService(ChatRoomService.class).queueMic(roomId, new CallBack<List<MicroInfo>, ErrorResult>() {
            @Override
            public void onSuccess(List<MicroInfo> list) {
                emitter.onSuccess(list);
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                Logger.e("queryRoomMicInfo onFail: " + errorResult);
                emitter.onError(new FailReasonException(errorResult.getErrorMsg(), errorResult.getErrorCode()));
            }
        })).subscribeOn(Schedulers.io());
    }

    /**
     * The room id is read from AvRoomDataManager when this method is called, not at subscribe
     * time.
     */
    public Single<String> addIsomerism() {
        long roomId = AvRoomDataManager.get().getRoomId();
        return mRoomService.addIsomerism(roomId)
                .compose(RxHelper.singleMainResult());
    }

    public Single<String> removeIsomerism() {
        long roomId = AvRoomDataManager.get().getRoomId();
        return mRoomService.removeIsomerism(roomId)
                .compose(RxHelper.singleMainResult());
    }

    /**
     * channel is sent as the "type" form field.
     */
    public Single<String> activityClickLog(String channel, String actId) {
        return mRoomService
                .activityClickLog(channel, actId)
                .compose(RxHelper.singleMainResult());
    }

    /**
     * Exposes the shared Retrofit proxy so other code can call endpoints this class does not wrap.
     */
    public Api getmRoomService() {
        return mRoomService;
    }

    /**
     * Retrofit endpoints; in Retrofit a path with a leading slash resolves from the host root,
     * while a path without one is appended to the base URL's path.
     */
    public interface Api {

        @GET(value = "/activities/draw/getRoomRunawayTime")
        Single<ServiceResult<TimerBean>> apiGetRoomActTimer(@Query(value = "roomUid") long roomId);

        /**
         * No parameters; any user or room context must come from outside these arguments.
         */
        @POST("room/inRoomForParent")
        Single<ServiceResult<JsonElement>> inRoomForParent();

        /**
         * 获取用户所在的房间并进入
         *
         * @param uid 用户id
         */
        @Deprecated
        @POST(value = "/userroom/in")
        Single<ServiceResult> userRoomIn(@Query(value = "uid") String uid,
                                         @Query(value = "ticket") String ticket,
                                         @Query(value = "roomUid") String roomUid);

        /**
         * Sends the ticket and room uid as form fields, unlike userRoomIn, which uses query
         * parameters.
         */
        @Deprecated
        @FormUrlEncoded
        @POST(value = "userroom/out")
        Observable<ServiceResult<String>> quitUserRoom(@Field(value = "ticket") String ticket,
                                                       @Field(value = "roomUid") String roomUid);

        @FormUrlEncoded
        @POST(value = "userroom/inV2")
        Single<ServiceResult<RoomInfo>> userRoomInV2(@Field(value = "ticket") String ticket,
                                                     @Field(value = "roomUid") String roomUid);

        /**
         * Form fields go by annotation, not by parameter name: the long argument is sent as
         * roomUid and the String as ticket.
         */
        @Deprecated
        @FormUrlEncoded
        @POST(value = "userroom/outV2")
        Observable<ServiceResult<String>> quitUserRoomV2(@Field(value = "roomUid") long ticket,
                                                         @Field(value = "ticket") String roomUid);

        /**
         * 退出房间
         *
         * @param uid    用户id
         * @param ticket 唯一识别号
         */
        @FormUrlEncoded
        @POST(value = "room/close")
        Single<ServiceResult<String>> quiteRoomForOurService(@Field("uid") long uid,
                                                                 @Field("ticket") String ticket);

        /**
         * The ticket is sent as a query parameter even though this is a POST.
         */
        @POST(value = "/room/tag/all")
        Single<ServiceResult<List<RoomSettingTabInfo>>> getRoomTagList(
                @Query(value = "ticket") String ticket
        );

        @FormUrlEncoded
        @POST(value = "room/removeIsomerismPoolForRoom")
        Single<ServiceResult<String>> removeIsomerism(@Field("roomId") long roomId);

        @FormUrlEncoded
        @POST(value = "room/addIsomerismPoolForRoom")
        Single<ServiceResult<String>> addIsomerism(@Field("roomId") long roomId);

        @GET(value = "/room/chat/party/get")
        Single<ServiceResult<List<SimplePartyRoomInfo>>> getPartyRoomList();

        @POST(value = "room/setCloseScreen")
        Single<ServiceResult<RoomInfo>> closeScreen(@Query("roomId") long roomId,
                                                    @Query("isCloseScreen") boolean isCloseScreen,
                                                    @Query("ticket") String ticket);

        @POST(value = "super/set/chatroom/role")
        Single<ServiceResult<JsonElement>> setChatRoomRole(@Query("roomUid") long roomUid,
                                                           @Query("targetUid") long targetUid,
                                                           @Query("opt") int opt,
                                                           @Query("notifyExt") String notifyExt);

        @FormUrlEncoded
        @POST(value = "charge/activity/list")
        Single<ServiceResult<ActivityInfo>> getActionDialog(@Field("type") int type, @Field("roomId") long roomId);

        @FormUrlEncoded
        @POST(value = "charge/activity/visit/log")
        Single<ServiceResult<String>> activityClickLog(@Field("type") String type, @Field("actId") String actId);

        /**
         * Returns RoomResult directly instead of a ServiceResult wrapper, so callers read its
         * status from RoomResult.
         */
        @FormUrlEncoded
        @POST(value = "room/open")
        Single<RoomResult> openRoom(@Field("ticket") String ticket,
                                    @Field("type") int type,
                                    @Field("title") String title,
                                    @Field("tagId") int tagId,
                                    @Field("roomTag") String roomTag,
                                    @Field("roomDesc") String roomDesc,
                                    @Field("introduction") String introduction,
                                    @Field("backPic") String backPic,
                                    @Field("rewardId") String rewardId);

        /**
         * roomUid names the room being edited and uid the logged-in operator; both are sent with
         * the ticket.
         */
        @FormUrlEncoded
        @POST(value = "room/updateByAdmin")
        Single<ServiceResult<RoomInfo>> updateByAdmin(@Field(value = "roomUid") long uid,
                                                      @Field(value = "title") String title,
                                                      @Field(value = "roomDesc") String roomDesc,
                                                      @Field(value = "roomPwd") String roomPwd,
                                                      @Field(value = "roomTag") String roomTag,
                                                      @Field(value = "tagId") int tagId,
                                                      @Field(value = "uid") long loginUid,
                                                      @Field(value = "ticket") String ticket,
                                                      @Field(value = "hasAnimationEffect") boolean hasAnimationEffect,
                                                      @Field(value = "audioQuality") int audioQuality);


        @GET(value = "/userroom/get")
        Single<RoomResult> getUserRoom(@Query(value = "uid") String uid);


        /**
         * intoUid names the room to load and uid the logged-in user.
         */
        @GET(value = "/room/get")
        Single<RoomResult> getRoomInfo(@Query(value = "intoUid") long roomUid,
                                       @Query(value = "uid") long loginUid);

        /**
         * The search text is sent as "key", and searchType chooses the kind of search on the
         * server.
         */
        @GET(value = "/search/room")
        Single<ServiceResult<List<SearchRoomInfo>>> roomSearch(@Query(value = "key") String id,
                                                               @Query(value = "searchType") int searchType);
    }
}
