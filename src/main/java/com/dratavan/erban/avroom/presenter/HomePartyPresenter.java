/*
 * Runs the seat (mic) actions of a voice chat room for an AvRoomView2 screen: taps on seats,
 * locking and unlocking seats, going up and down, opening and closing mics, and room text, face
 * and dragon messages. Every action reads the current room and seat cache from the
 * AvRoomDataManager singleton, sends a request through HomePartyModel, AvRoomModel,
 * IMNetEaseManager or other models, and reports back to the view only when getMvpView() is not
 * null. Going up runs through upMicOrReconnect, which may stop and hand the choice to the view,
 * and then requestUpMic2; refreshMicQueue uses the same path to retry after a reconnect. Dragon
 * messages rely on shared state: parseFaceIndexes stores the index list in
 * AvRoomDataManager.dragons, and the start and end messages send that stored list, so a face
 * message must come first. Most subscriptions are tied to the presenter lifecycle; unlock requests
 * are held in compositeDisposable and disposed in onDestroyPresenter.
 */
package com.dratavan.erban.avroom.presenter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evveza.im.business.chatroom.ChatRoomMessageBuilder;
import com.evveza.im.business.chatroom.entity.ChatRoomMessage;
import com.evveza.im.business.chatroom.entity.MicroInfo;
import com.evveza.im.business.message.constant.MsgTypeEnum;
import com.dratavan.erban.avroom.view.AvRoomView2;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.audio_engine.AudioEngineManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomMicInfo;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.im.custom.bean.CustomAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.FaceAttachment;
import com.dratavan.xchat_android_core.im.custom.bean.RoomInfoAttachment;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.mentoring_relationship.model.MentoringRelationshipModel;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;
import com.dratavan.xchat_android_core.music.model.PlayerModel;
import com.dratavan.xchat_android_core.praise.PraiseModel;
import com.dratavan.xchat_android_core.room.bean.DragonBarInfo;
import com.dratavan.xchat_android_core.room.bean.LuckMicInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.dragonball.DragonBallModel;
import com.dratavan.xchat_android_core.room.exception.AntiSpamHitException;
import com.dratavan.xchat_android_core.room.face.FaceInfo;
import com.dratavan.xchat_android_core.room.face.FaceReceiveInfo;
import com.dratavan.xchat_android_core.room.game.AiPlayEndEvent;
import com.dratavan.xchat_android_core.room.giftvalue.GiftValueMrg;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.HomePartyModel;
import com.dratavan.xchat_android_core.super_admin.model.SuperAdminModel;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.bean.BaseInfo;
import com.dratavan.xchat_android_core.user.bean.UserInfo;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.utils.config.BasicConfig;
import com.dratavan.xchat_android_library.utils.ListUtils;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <p> 开麦、闭麦、上麦、下麦等操作 </p>
 *
 */

public class HomePartyPresenter extends BaseMvpPresenter<AvRoomView2> {
    /**
     * True while no lock request is pending. lockMic sets it to false while a request runs, and
     * both of its handlers set it back, so repeated taps send only one request.
     */
    private boolean lockIdle = true;
    /**
     * Same rule as lockIdle, for unlockMic: true means no unlock request is pending.
     */
    private boolean unlockIdle = true;
    /**
     * Created per presenter in the constructor and used for every seat request below (lock,
     * unlock, up, down, open, close, lucky mic, reconnect query).
     */
    private final HomePartyModel homePartyModel;
    private final AvRoomModel avRoomModel;
    private final SuperAdminModel superAdminModel;
    /**
     * Only unlockMic adds to this; the other calls rely on bindUntilEvent or bindToLifecycle, or
     * on nothing. onDestroyPresenter disposes it.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * AvRoomModel comes from its shared get() instance, while HomePartyModel and SuperAdminModel
     * are new objects owned by this presenter.
     */
    public HomePartyPresenter() {
        homePartyModel = new HomePartyModel();
        avRoomModel = AvRoomModel.get();
        superAdminModel = new SuperAdminModel();
    }

    /**
     * 当前麦位的处理
     */
    public void clickMicPosition(int micPosition) {
        // With no current room, a tap does nothing at all, and there is no toast.
        if (null != AvRoomDataManager.get().mCurrentRoomInfo) {
            // 如果是管理员,锁麦 抱麦等操作
            final long currentUid = AuthModel.get().getCurrentUid();
            // Owners, admins and super admins always get the management dialog, whatever the seat
            // state; everyone else goes through the lock and queue checks below.
            if (AvRoomDataManager.get().isRoomOwner(currentUid) || AvRoomDataManager.get().isRoomAdmin(currentUid)
                    || SuperAdminUtil.isSuperAdmin()) {
                showMicMember(micPosition, currentUid);
            } else {
                // A position with no entry in the seat cache is ignored silently.
                RoomQueueInfo lockQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
                if (lockQueueInfo == null) {
                    return;
                }
                boolean isLockMic = lockQueueInfo.mRoomMicInfo.isMicLock();
                // On a locked seat, a toast appears only in queuing mode, and it depends on
                // whether the user is already on a mic; outside queuing mode the tap is dropped
                // silently.
                if (isLockMic) {//检查麦位是否被锁了
                    if (AvRoomDataManager.get().isQueuingMicro()) {
                        ToastUtils.show(AvRoomDataManager.get().isOnMic(AuthModel.get().getCurrentUid()) ? "你已经在麦上啦" : "要排麦才可以上麦哦~");
                    }
                    return;
                } else {
                    // In queuing mode, a user who has already joined the queue (myIsInQueue) must
                    // leave it before taking a free seat.
                    boolean isShow = AvRoomDataManager.get().isQueuingMicro() && AvRoomDataManager.get().myIsInQueue;
                    if (isShow) {
                        ToastUtils.show("取消报名才可以上麦哦！");
                        return;
                    }
                    if (getMvpView() != null) {
                        // The presenter sends no request itself here; the view decides what to do
                        // with the position and the user's uid.
                        getMvpView().requestMicAction(micPosition, currentUid, false);
                    }
                }
            }
        }
    }

    /**
     * 管理员点击麦位的处理
     */
    private void showMicMember(int micPosition, long uid) {
        // The dialog gets the seat's RoomMicInfo and the acting manager's uid, not the uid of
        // whoever sits there.
        final RoomQueueInfo queueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPosition);
        if (queueInfo == null) {
            return;
        }
        if (getMvpView() != null) {
            getMvpView().showManagerMicDialog(queueInfo.mRoomMicInfo, micPosition, uid);
        }
    }

    /**
     * 锁麦
     */
    public void lockMic(int position) {
        // Drops the call while an earlier lock request is still in flight.
        if (!lockIdle) {
            return;
        }
        lockIdle = false;
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo != null) {
            // The request carries the room owner's uid from RoomInfo, not the uid of the current
            // user.
            long uid = mCurrentRoomInfo.getUid();
            // subscribe() gets no callbacks, so the doOnSuccess and doOnError steps are where the
            // log is written and lockIdle is reset.
            homePartyModel.lockMicroPhone(position, uid).compose(bindUntilEvent(PresenterEvent.DESTROY))
                    .doOnSuccess(s -> {
                        Logger.i("用户%1$s锁坑成功: %2$s", uid, s);
                        lockIdle = true;
                    })
                    .doOnError(e -> {
                        Logger.i("用户%1$s锁坑失败: %2$s", uid, RxHelper.getNotEmptyError(e));
                        lockIdle = true;
                    }).subscribe();
        }
    }

    /**
     * 解除锁麦
     */
    public void unlockMic(int position) {
        if (!unlockIdle) {
            return;
        }
        unlockIdle = false;
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo != null) {
            long uid = mCurrentRoomInfo.getUid();
            // The request goes out only when isRoomAdmin() or isRoomOwner with the room owner's
            // uid holds; otherwise nothing is sent.
            if ((AvRoomDataManager.get().isRoomAdmin() || AvRoomDataManager.get().isRoomOwner(uid))) {
                // Unlike lockMic, the Disposable is kept so that onDestroyPresenter can cancel a
                // pending unlock.
                Disposable disposable = homePartyModel.unLockMicroPhone(position, uid)
                        .subscribe(s -> {
                            Logger.i("用户%1$s解麦成功: %2$s", uid, s);
                            unlockIdle = true;
                        }, e -> {
                            Logger.i("用户%1$s解麦失败: %2$s", uid, e.getMessage());
                            unlockIdle = true;
                        });
                if (compositeDisposable != null) {
                    compositeDisposable.add(disposable);
                }
            }
        }
    }

    /**
     * 下麦
     */
    public void downMic(int position, boolean skipCallback) {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        }
        // Used only in the log lines; the request itself takes just the position.
        String uid = String.valueOf(AuthModel.get().getCurrentUid());
        // Uses a callback rather than Rx, with no lifecycle binding, so the callback can run after
        // the view is gone; hence the null check on the view.
        homePartyModel.downMicroPhone(position, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.i("用户%1$s下麦成功：%2$s", uid, s);
                // When skipCallback is true, a successful down is only logged and the view is not
                // told.
                if (!skipCallback && getMvpView() != null) {
                    getMvpView().onDownMicSuccess();
                }
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s下麦失败：%2$s----", uid, error);
            }
        });
    }

    /**
     * 上麦
     */
    public void upMic(int position, String dragon, boolean isDragon) {
        // A normal up is never a reconnect, so GiftValueMrg.requestUpMic runs on success.
        upMicOrReconnect(position, dragon, isDragon, false);
    }

    public void upMicWithInfo(int position, String dragon, boolean isDragon, RoomInfo roomInfo) {
        // Goes straight to the request with the room the caller gives, skipping the dragon and
        // gift-value checks in upMicOrReconnect.
        requestUpMic2(position, dragon, isDragon, roomInfo, false);
    }

    private void upMicOrReconnect(int position, String dragon, boolean isDragon, boolean isReconnect) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) {
            return;
        }

        // Chooses the path. If isDragon is false and a dragon has started, the view gets
        // onUpMicInDragon and no request is sent. If not, and gift values are shown while the
        // owner is on a mic, the view gets onUpMicWithGiftValue. Otherwise the request goes out.
        // For example, isDragon=false with haveStartDragon=true ends in the view callback only.
        if (!isDragon) {
            if (AvRoomDataManager.get().haveStartDragon) {
                if (getMvpView() != null) {
                    getMvpView().onUpMicInDragon(position, dragon, isDragon, mCurrentRoomInfo);
                }
            } else if (AvRoomDataManager.get().isShowGiftValue() && AvRoomDataManager.get().isOwnerOnMic()) {
                if (getMvpView() != null) {
                    getMvpView().onUpMicWithGiftValue(position, dragon, isDragon, mCurrentRoomInfo);
                }
            } else {
                requestUpMic2(position, dragon, isDragon, mCurrentRoomInfo, isReconnect);
            }
        } else {
            // With isDragon true the prompts are skipped, and the dragon flag is cleared before
            // the request.
            AvRoomDataManager.get().haveStartDragon = false;
            requestUpMic2(position, dragon, isDragon, mCurrentRoomInfo, isReconnect);
        }
    }

    /**
     * 具体上麦操作
     */
    private void requestUpMic2(int position, String dragon, boolean isDragon, RoomInfo info, boolean isReconnect) {
        // At the call sites in this class, the dragon argument carries a user id as a string
        // (String.valueOf(uid)), which is why it is logged as the user.
        homePartyModel.upMicroPhone(position, dragon, String.valueOf(info.getRoomId()), isDragon, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.i("用户%1$s上麦成功：%2$s", dragon, s);
                // A fresh up reports the seat to GiftValueMrg.requestUpMic, while a reconnect
                // retry calls handleReconnect(true) instead.
                if (!isReconnect) {
                    GiftValueMrg.get().requestUpMic(position, dragon);
                } else {
                    GiftValueMrg.get().handleReconnect(true);
                }
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s上麦失败：%2$s----", dragon, error);
                // For code 200100013, the room is entered again with enterRoom(..., 3), and the
                // RTC engine is started for the current user if it is not connected. The up
                // request is not retried here, and the failure handling below still runs.
                if (200100013 == code) {
                    avRoomModel.enterRoom(AvRoomDataManager.get().mCurrentRoomInfo, 3)
                            .subscribe((data, throwable) -> {
                                if (throwable == null) {
                                    if (!AudioEngineManager.get().isConnect) {
                                        long currentUid = AuthModel.get().getCurrentUid();
                                        AudioEngineManager.get().startRtcEngine(currentUid);
                                    }
                                }
                            });

                }
                // Both branches tell the view the up failed and stop the music player; only a user
                // in the audience role is also given setRole(2).
                if (AudioEngineManager.get().isAudienceRole) {
                    if (getMvpView() != null) {
                        getMvpView().onUpMicFail();
                    }
                    PlayerModel.get().stop();
                    AudioEngineManager.get().setRole(2);
                } else {
                    if (getMvpView() != null) {
                        getMvpView().onUpMicFail();
                    }
                    PlayerModel.get().stop();
                }
            }
        });
    }


    /**
     * 将用户邀请上麦,管理员操作
     */
    public void inviteUpMic(BaseInfo baseInfo, final int position) {
        // Users already on a mic are ignored.
        long uid = baseInfo.getUid();
        boolean onMicroPosition = AvRoomDataManager.get().isOnMic(uid);
        if (onMicroPosition) {
            return;
        }

        // 管理员让用户上麦，无需用户同意，直接上麦并发送IM自定义消息给被邀请的用户
        if (AvRoomDataManager.get().isOwner(uid)) {
            // isDragon true, so upMicOrReconnect skips the dragon and gift-value prompts and
            // clears haveStartDragon.
            upMic(position, String.valueOf(uid), true);
        } else {
            // For anyone else, the request is sent directly for that uid. Only after it succeeds
            // are gift values updated and the invite IM message sent to the invited user.
            homePartyModel.upMicroPhone(position, String.valueOf(uid), String.valueOf(AvRoomDataManager.get().getRoomId()),
                    true, new HttpCallback<String>() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onSuccess(String s) {
                            GiftValueMrg.get().requestUpMic(position, String.valueOf(uid));
                            IMNetEaseManager.get().sendInviteMicroMsg(baseInfo, position)
                                    .compose(bindUntilEvent(PresenterEvent.DESTROY))
                                    .subscribe((result, throwable) -> {
                                        if (throwable != null) {
                                            // The outcome of the invite message is only logged; a
                                            // failure does not undo the seat change.
                                            Logger.i("邀请用户%d上麦失败!!!" + uid);
                                        } else {
                                            Logger.i("邀请用户%d上麦成功!!!" + uid);
                                        }
                                    });
                        }

                        @Override
                        public void onFail(int code, String error) {
                            Logger.i("邀请用户%1$s上麦失败：%2$s----", uid, error);
                        }
                    });
        }
    }

    /**
     * 麦位上开麦
     */
    public void openMic(int position) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            // DontWarnObserver delivers the value and an error string; a null error means success.
            // super.accept runs first so the base observer still handles the event.
            homePartyModel.openMicroPhone(position, roomInfo.getUid()).subscribe(new DontWarnObserver<String>() {
                @Override
                public void accept(String s, String error) {
                    super.accept(s, error);
                    if (error != null) {
                        Logger.i("用户%1$s开麦失败: %2$s", String.valueOf(roomInfo.getUid()), error);
                    } else {
                        Logger.i("用户%1$s开麦成功: %2$s", String.valueOf(roomInfo.getUid()), s);
                    }
                }
            });
        }
    }

    /**
     * 关麦
     */
    public void closeMic(int position) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo != null) {
            // Same shape as lockMic, but with no busy guard and no lifecycle binding.
            homePartyModel.closeMicroPhone(position, mCurrentRoomInfo.getUid())
                    .doOnSuccess(s -> {
                        Logger.i("用户%1$s闭麦成功: %2$s", String.valueOf(mCurrentRoomInfo.getUid()), s);
                    }).doOnError(e -> {
                Logger.i("用户%1$s闭麦失败: %2$s", String.valueOf(mCurrentRoomInfo.getUid()), RxHelper.getNotEmptyError(e));
            })
                    .subscribe();
        }
    }

    /**
     * 超管操作房间
     */
    public void operateRoom(int status) {
        // Fire-and-forget: the result and any error are not passed to the view.
        superAdminModel.roomOperate(status).subscribe();
    }

    /**
     * 退出房间
     */
    public void exitRoom() {
        // Passes a null callback, so the view is not told when the exit finishes.
        avRoomModel.exitRoom(null);
    }

    /**
     * 发送文本消息
     */
    @SuppressLint("CheckResult")
    public void sendTextMessage(String message) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // An empty message, or having no current room, means nothing is sent and no callback runs.
        if (mCurrentRoomInfo != null && !TextUtils.isEmpty(message)) {
            IMNetEaseManager.get().sendTextMsg(mCurrentRoomInfo.getRoomId(), message).subscribe((result, throwable) -> {
                if (throwable != null) {
                    // An anti-spam hit is also written to the Android log; the message is then
                    // logged below like any other failure.
                    if (throwable instanceof AntiSpamHitException) {
                        Log.e("sendTextMsg", throwable.getMessage());
                    }

                    // FailReasonException carries a server code, which is added to the log line.
                    if (throwable instanceof FailReasonException) {
                        FailReasonException e = (FailReasonException) throwable;
                        Logger.i("发送房间信息失败:" + throwable.getMessage() + ";code=" + e.getCode());
                    } else {
                        Logger.i("发送房间信息失败:" + throwable.getMessage());
                    }
                } else {
                    if (getMvpView() != null) {
                        getMvpView().onSendTextSuccess();
                    }
                    // The view is notified first, then the sent message is added to the local list
                    // at once rather than waiting for the server echo.
                    IMNetEaseManager.get().addMessagesImmediately(result);
                    Logger.i("发送房间信息成功:" + String.valueOf(result));
                }

            });
        }
    }

    /**
     * 断网重连更新麦位上的人
     */
    @SuppressLint("CheckResult")
    public void refreshMicQueue(RoomQueueInfo refreshQueueInfo) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) {
            return;
        }

        // The server seat list is handled one second after it arrives, on the main thread, and
        // only while the presenter lifecycle is active.
        homePartyModel.reConnectQueryRoomMicInfo(mCurrentRoomInfo.getRoomId())
                .delay(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatRoomMicInfos -> {
                    if (!ListUtils.isListEmpty(chatRoomMicInfos)) {
                        //重新获取到MicInfo
                        for (MicroInfo micInfo : chatRoomMicInfos) {
                            // Each seat is rebuilt from the server's MicroInfo: position, position
                            // state, mic state, member and ext.
                            RoomMicInfo roomMicInfo = new RoomMicInfo(micInfo.getPosition());
                            roomMicInfo.setPosState(micInfo.getPositionStatus());
                            roomMicInfo.setMicState(micInfo.getMicStatus());
                            RoomQueueInfo queueInfo = new RoomQueueInfo(roomMicInfo, null);

                            if (micInfo.getChatRoomMember() != null) {
                                queueInfo.setMChatRoomMember(micInfo.getChatRoomMember());
                                roomMicInfo.setChatRoomMember(micInfo.getChatRoomMember());
                                //设置用户信息
                                Map<String, Object> customInfo = micInfo.getChatRoomMember().getCustomInfo();
                                // The member's custom "userInfo" value is JSON parsed with Gson,
                                // and only its gender and group type are copied; an empty or
                                // missing string skips this step.
                                String infoStr = (String) customInfo.get("userInfo");
                                if (!TextUtils.isEmpty(infoStr)) {
                                    UserInfo userInfo = new Gson().fromJson(infoStr, UserInfo.class);
                                    queueInfo.setGender(userInfo.getGender());
                                    queueInfo.setGroupType(userInfo.getGroupType());
                                }
                            }
                            roomMicInfo.setExt(micInfo.getExt());
                            // Replaces the cached seat at that position, so seats missing from the
                            // server list keep their old cache entries.
                            AvRoomDataManager.get().upDateRoomQueueInfo(micInfo.getPosition(), queueInfo);
                        }
                    } else {
                        // 缓存为空,恢复默认数据
                        AvRoomDataManager.get().resetMicMembers();
                    }

                    if (getMvpView() != null) {
                        getMvpView().onMicQueueRefreshed();
                    }
                    //判断刚上麦有没有成功，如果在缓存里没有上麦的人，说明没有成功
                    if (refreshQueueInfo != null && refreshQueueInfo.mChatRoomMember != null && refreshQueueInfo.mRoomMicInfo != null
                            && AuthModel.get().getCurrentUid() == refreshQueueInfo.getMChatRoomMember().getUserId()) {
                        RoomQueueInfo queueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(refreshQueueInfo.mRoomMicInfo.getPosition());
                        if (queueInfo != null && queueInfo.getMChatRoomMember() == null) {
                            //如果我上麦的麦位缓存里没有我，说明本来没有上麦
                            upMicOrReconnect(refreshQueueInfo.mRoomMicInfo.getPosition(), String.valueOf(AuthModel.get().getCurrentUid()), false, true);
                        } else if (null != queueInfo && queueInfo.getMChatRoomMember() != null
                                && queueInfo.getMChatRoomMember().getUserId() == AuthModel.get().getCurrentUid()) {
                            //上麦成功了直接切换为主播角色
                            AudioEngineManager.get().setRole(1);
                        } else if (AudioEngineManager.get().isAudienceRole) {
                            if (getMvpView() != null) {
                                getMvpView().onUpMicFail();
                            }
                            PlayerModel.get().stop();
                            AudioEngineManager.get().setRole(2);
                        }
                    } else if (AudioEngineManager.get().isAudienceRole) {
                        if (getMvpView() != null) {
                            getMvpView().onUpMicFail();
                        }
                        PlayerModel.get().stop();
                        AudioEngineManager.get().setRole(2);
                    }
                    // The reconnect cache is cleared only on success; if the query fails it is
                    // kept.
                    IMNetEaseManager.get().mCacheRoomQueueInfo = null;

                    Logger.i("断网重连获取队列信息成功....");
                }, throwable -> {
                    throwable.printStackTrace();
                    Logger.i("断网重连获取队列信息失败....");
                });
    }


    /**
     * 发送面相信息
     */
    public void sendFaceMessage(FaceInfo faceInfo, String resultIndexs, boolean isDragon2) {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) {
            return;
        }

        // isDragon2 chooses attachment type 251 or 254. With 251 the sent message is only
        // dispatched as an event; with 254 it is also added to the message list. parseFaceIndexes
        // also stores the indexes for the later start and end messages.
        if (isDragon2) {
            ChatRoomMessage chatRoomMessage = buildFaceMessage(mCurrentRoomInfo, parseFaceIndexes(faceInfo, resultIndexs), 251);
            IMNetEaseManager.get().sendChatRoomMessage(chatRoomMessage, false)
                    .compose(bindToLifecycle())
                    .subscribe((result, throwable) -> dispatchFaceMessage(result));
        } else {
            ChatRoomMessage chatRoomMessage = buildFaceMessage(mCurrentRoomInfo, parseFaceIndexes(faceInfo, resultIndexs), 254);
            IMNetEaseManager.get().sendChatRoomMessage(chatRoomMessage, false)
                    .compose(bindToLifecycle())
                    .subscribe((result, throwable) -> {
                        dispatchFaceMessage(result);
                        IMNetEaseManager.get().addMessages(result);
                    });
        }
    }

    /**
     * 合体
     */
    public void sendDragonStartMessage() {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) {
            return;
        }
        // Sends the index list stored by the last parseFaceIndexes call with type 252, then posts
        // room event 46 and adds the message. This subscription has no lifecycle binding, unlike
        // the end message.
        ChatRoomMessage chatRoomMessage = buildFaceMessage(mCurrentRoomInfo, AvRoomDataManager.get().dragons, 252);
        IMNetEaseManager.get().sendChatRoomMessage(chatRoomMessage, false)
                .subscribe((result, throwable) -> {
                    IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(46).setChatRoomMessage(result));
                    IMNetEaseManager.get().addMessages(result);
                });
    }

    /**
     * 碎了
     */
    public void sendDragonEndMessage() {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) {
            return;
        }
        ChatRoomMessage chatRoomMessage = buildFaceMessage(mCurrentRoomInfo, AvRoomDataManager.get().dragons, 253);
        IMNetEaseManager.get().sendChatRoomMessage(chatRoomMessage, false)
                .compose(bindToLifecycle())
                .subscribe((result, throwable) -> {
                    // Same as the start message, but with type 253 and room event 48.
                    IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(48).setChatRoomMessage(result));
                    IMNetEaseManager.get().addMessages(result);
                });
    }

    @NonNull
    private ChatRoomMessage buildFaceMessage(RoomInfo mCurrentRoomInfo, List<Integer> indexes, int firstType) {
        // Builds one FaceReceiveInfo for the cached login user, with a fixed face id of 40 and the
        // given indexes. It is wrapped in FaceAttachment(25, firstType), and noble info is
        // attached when present.
        UserInfo userInfo = UserModel.get().getCacheLoginUserInfo();
        List<FaceReceiveInfo> faceReceiveInfos = new ArrayList<>();
        FaceReceiveInfo faceReceiveInfo = new FaceReceiveInfo();
        faceReceiveInfo.setNick(userInfo.getNick());
        faceReceiveInfo.setFaceId(40);//写死用户接龙表情id,
        faceReceiveInfo.setUid(userInfo.getUid());
        faceReceiveInfo.setResultIndexes(indexes);
        faceReceiveInfos.add(faceReceiveInfo);
        FaceAttachment attachment = new FaceAttachment(25, firstType);
        attachment.setUid(userInfo.getUid());
        attachment.setFaceReceiveInfos(faceReceiveInfos);
        if (userInfo != null && userInfo.getNobleInfo() != null) {
            attachment.setNobleUsers(userInfo.getNobleInfo());
        }
        return ChatRoomMessageBuilder.createCustomMessage(mCurrentRoomInfo.getRoomId(), attachment);
    }


    /**
     * 解析接龙资源返回的结果
     */
    private List<Integer> parseFaceIndexes(FaceInfo faceInfo, String resultIndexs) {
        List<Integer> faceIndexInfo = new ArrayList<>();
        // Expects a list written as "[a, b]". The brackets are removed and the text is split on
        // comma plus one space, then each value is added to the face's start index. Example: "[1,
        // 4]" with start 10 gives [11, 14]. Other separators make Integer.valueOf throw
        // NumberFormatException.
        String s = resultIndexs.replace("[", "").replace("]", "");
        String[] split = s.split(", ");
        for (String s1 : split) {
            int index = faceInfo.getResultIndexStart() + Integer.valueOf(s1);
            faceIndexInfo.add(index);
        }
        // Side effect: this list becomes AvRoomDataManager.dragons, which sendDragonStartMessage
        // and sendDragonEndMessage send later.
        AvRoomDataManager.get().dragons = faceIndexInfo;
        return faceIndexInfo;
    }

    /**
     * 分发面相消息
     */
    private void dispatchFaceMessage(ChatRoomMessage message) {
        // Only custom messages whose attachment has first == 25 and at least one FaceReceiveInfo
        // are posted as room event 47; anything else is dropped.
        if (message != null && message.getMsgType() == MsgTypeEnum.custom) {
            CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
            if (customAttachment.getFirst() == 25) {
                FaceAttachment faceAttachment = (FaceAttachment) customAttachment;
                List<FaceReceiveInfo> faceReceiveInfos = faceAttachment.getFaceReceiveInfos();
                if (faceReceiveInfos != null && faceReceiveInfos.size() > 0) {   //确保有面相信息
                    IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(47).setChatRoomMessage(message));
                }
            }
        }
    }

    /**
     * 清空龙珠
     */
    public Single<String> clearDragonBar2() {
        // Returns a Single, so nothing happens until the caller subscribes. On success it sends
        // the dragon start message with the stored indexes and then clears haveStartDragon; on
        // error the message is shown as a toast.
        return DragonBallModel.get().clearDragonBar()
                .compose(bindToLifecycle())
                .doOnError(throwable -> {
                    ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), throwable.getMessage());
                })
                .doOnSuccess(s -> {
                    sendDragonStartMessage();
                    AvRoomDataManager.get().haveStartDragon = false;
                });
    }


    /**
     * 获取龙珠信息
     */
    public Single<DragonBarInfo> fetchDragonBar(FaceInfo faceInfo) {
        // Also lazy until subscribed. The bar's value string is the bracketed index list that
        // parseFaceIndexes needs, and isIsGen chooses the message type. haveStartDragon is set
        // only after the face message has been sent.
        return DragonBallModel.get().getDragonBar()
                .compose(bindToLifecycle())
                .doOnError(throwable -> {
                    ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), throwable.getMessage());
                })
                .doOnSuccess(dragonBarInfo -> {
                    sendFaceMessage(faceInfo, dragonBarInfo.getValue(), dragonBarInfo.isIsGen());
                    AvRoomDataManager.get().haveStartDragon = true;
                });
    }

    /**
     * 关闭或开启公屏时添加公屏提示消息
     */
    public void sendCloseScreenMessage(boolean close) {
        // Closing copies the first chat message into the close-screen list, and the tip text
        // depends on whether a super admin closed the screen. The tip message is then passed only
        // to addCloseScreenMessages and is not sent through sendChatRoomMessage.
        String content = null;
        if (close) {
            ChatRoomMessage chatRoomMessage = IMNetEaseManager.get().getFirstMessageContent();
            IMNetEaseManager.get().addCloseScreenMessages(chatRoomMessage);
            boolean isSAdminShielding = AvRoomDataManager.get().closeScreenBySAdmin();
            content = isSAdminShielding ? "系统检测涉嫌违规，予以关闭公屏消息警告" : "管理员已关闭聊天公屏";
        } else {
            content = "管理员已开启聊天公屏";
        }

        RoomInfoAttachment roomInfo = new RoomInfoAttachment(20, 203);
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createCustomMessage(AvRoomDataManager.get().getRoomId(), roomInfo);
        chatRoomMessage.setText(content);
        IMNetEaseManager.get().addCloseScreenMessages(chatRoomMessage);
    }

    public void kickAiPlayer(AiPlayEndEvent event) {
        // Always sends reason "kick". If the AI user is on a mic, its position and account are
        // added to the extras, and it is taken off the mic through the SDK before the kick. The
        // kick is retried up to three times.
        Map<String, String> exts = new HashMap<>(2);
        exts.put("reason", "kick");
        if (AvRoomDataManager.get().isOnMic(event.aiUid)) {
            int micPosition = AvRoomDataManager.get().getMicPosition(event.aiUid);
            exts.put("micPosition", "" + micPosition);
            exts.put("account", "" + event.aiUid);
            IMNetEaseManager.get().downMicroPhoneBySdk(micPosition, null);
        }
        IMNetEaseManager.get().kickMemberFromRoomBySdk(AvRoomDataManager.get().getRoomId(), event.aiUid, exts).retry(3).subscribe();
    }

    @SuppressLint("CheckResult")
    public void reportMissionThree2() {
        // Reports with the room owner's uid and the current uid. The subscription ends at PAUSE,
        // and success is passed to the view.
        MentoringRelationshipModel.get()
                .reportMissionThree(AvRoomDataManager.get().getRoomUid(), AuthModel.get().getCurrentUid())
                .compose(bindUntilEvent(PresenterEvent.PAUSE))
                .subscribe((mentorShip, throwable) -> {
                    if (throwable == null) {
                        getMvpView().onReportMissionThreeSuccess();
                    } else {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 是否点赞
     */
    @SuppressLint("CheckResult")
    public void checkPraised(long roomUid) {
        // The view hears only a successful "not praised" answer; errors and true results do
        // nothing.
        PraiseModel.get().isPraised(roomUid)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .compose(RxHelper.handleSchAndExce())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((praised, throwable) -> {
                    if (null == getMvpView()) {
                        return;
                    }

                    if (null == throwable && !praised) {
                        getMvpView().onNotPraised();
                    }
                });
    }

    /**
     * 是否进入房间
     */
    @SuppressLint("CheckResult")
    public void checkInWorld2(long roomUid) {
        // onNotInWorld is called only when the query succeeds with a non-null result whose
        // isInWorld() is false.
        long uid = AuthModel.get().getCurrentUid();
        MiniWorldModel.getInstance().checkInWorld(roomUid, uid).compose(bindUntilEvent(PresenterEvent.DESTROY))
                .compose(RxHelper.handleSchAndExce())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((miniWorldInWorldInfo, throwable) -> {
                    if (null == getMvpView()) {
                        return;
                    }

                    if (null == throwable) {
                        if (null != miniWorldInWorldInfo) {
                            if (!miniWorldInWorldInfo.isInWorld()) {
                                getMvpView().onNotInWorld(miniWorldInWorldInfo);
                            }
                        }
                    }
                });
    }

    public void praiseMember(final int position, final long uid) {
        // The seat position is returned to the view on success, so it can update that seat; on
        // failure the view gets the error message.
        PraiseModel.get().praise(uid, true).compose(bindToLifecycle())
                .subscribe(new BiConsumer<String, Throwable>() {
                    @Override
                    public void accept(String responseMessage, Throwable throwable) throws Exception {
                        if (getMvpView() == null) {
                            return;
                        }

                        if (null == throwable) {
                            getMvpView().onPraiseSuccess(position);
                        } else {
                            getMvpView().onPraiseFail(throwable.getMessage());
                        }
                    }
                });
    }

    /***
     * 加载幸运礼帽对应麦位
     */
    public void loadLuckyMic() {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) {
            return;
        }
        if (homePartyModel != null) {
            // Looks up the lucky seat by the room owner's uid. onSubscribe is empty because
            // bindToLifecycle already ends the subscription; the result or the error text goes to
            // the view.
            homePartyModel.getLuckyMic(mCurrentRoomInfo.getUid())
                    .compose(bindToLifecycle())
                    .subscribe(new SingleObserver<LuckMicInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(LuckMicInfo info) {
                            if (getMvpView() != null) {
                                getMvpView().onLuckyMicLoaded(info);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getMvpView() != null) {
                                getMvpView().onLuckyMicFail(e.getMessage());
                            }
                        }
                    });
        }

    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
