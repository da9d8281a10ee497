/*
 * Enters, refreshes and leaves a voice room for the room screen and reports each outcome to the
 * AvRoomView. enterRoom runs a single Rx chain: model entry, then a mic-info query, then parsing
 * of the queue entries into uids, then a member fetch. On success it starts the RTC engine,
 * notifies the view, starts the 30-second presence timer and, for the owner, takes a mic. Failures
 * of that chain go to dealEnterRoomError, which maps the error message to a view reaction and a
 * log record. Shared room state lives in AvRoomDataManager. Subscriptions held in
 * compositeDisposable and timerDisposable are released in onDestroyPresenter.
 */
package com.dratavan.erban.avroom.presenter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;
import com.evveza.im.business.chatroom.entity.ChatRoomInfo;
import com.evveza.im.business.chatroom.entity.EnterChatRoomResultData;
import com.dratavan.erban.avroom.view.AvRoomView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.audio_engine.AudioEngineManager;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.RoomQueueInfo;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterInfo;
import com.dratavan.xchat_android_core.monsterhunting.manager.MonsterDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.patriarch.exception.PmRoomLimitException;
import com.dratavan.xchat_android_core.public_chat_hall.manager.PublicChatHallDataManager;
import com.dratavan.xchat_android_core.room.bean.ActivityInfo;
import com.dratavan.xchat_android_core.room.bean.AppChatRoomMember;
import com.dratavan.xchat_android_core.room.bean.Entry;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.giftvalue.GiftValueMrg;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.room.model.MicQueueModel;
import com.dratavan.xchat_android_core.room.model.pushhome.event.DelHomeItemEvent;
import com.dratavan.xchat_android_core.room.queuing_mic.bean.QueuingMicMemeberInfo;
import com.dratavan.xchat_android_core.room.queuing_mic.event.QueuingMicNotEmptyEvent;
import com.dratavan.xchat_android_core.statistic.LogFactory;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.LogProtocol;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_core.utils.net.ServerThrowable;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.im.ImInitializer;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AvRoomPresenter extends BaseMvpPresenter<AvRoomView> {

    private final AvRoomModel avRoomModel = AvRoomModel.get();

    /**
     * Collects subscriptions so that onDestroyPresenter can cancel them together; it is nulled on
     * destroy, so every later add first checks for null.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    // 开启房间定时器
    private Disposable timerDisposable;

    /**
     * Clears and nulls the composite, then disposes the report timer; anything that adds a
     * subscription after this point is skipped rather than leaked.
     */
    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    public void onRoomPrepared() {

    }

    /**
     * A null room shows the finished-room view. The public chat hall uid is refused through the
     * same "13002" path as a missing room. A request for the room already held only dismisses the
     * loading dialog. A different held room is exited first and then replaced in AvRoomDataManager
     * before the entry chain runs.
     */
    public void enterRoom(RoomInfo roomInfo, boolean isForBid, boolean isPwdRoom) {
        if (roomInfo == null) {
            if (getMvpView() != null) {
                getMvpView().showFinishRoomView();
            }
            return;
        }
        String publicChatHallUid = PublicChatHallDataManager.get().getPublicChatHallUid();
        // The public chat hall is not entered as an ordinary room; its uid is turned away here
        // with the error string that dealEnterRoomError treats as a nonexistent chat room.
        if (!TextUtils.isEmpty(publicChatHallUid) && Objects.equals(roomInfo.getUid(), Long.parseLong(publicChatHallUid))) {
            //需要用错误码来处理
            dealEnterRoomError(new Throwable("13002"));
            return;
        }
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if(mCurrentRoomInfo != null){
            if(mCurrentRoomInfo.getUid() == roomInfo.getUid()){
                //请求去房间的和当前所在的一样.
                getMvpView().dismissLoadingDialog();
                return;
            }else{
                //是不同的房间.
                exitRoom2();
            }
        }
        // The room is stored before the entry call, so dealEnterRoomError and the later steps read
        // this room's uid even when entry fails.
        AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
        AvRoomDataManager.get().nick = roomInfo.getNick();
        AvRoomDataManager.get().gender = roomInfo.getGender();
        AvRoomDataManager.get().avatar = roomInfo.getAvatar();
        StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_ROOM_LIST_TYPE, "区分房间类型:" + roomInfo.getRoomTypeLable());
        // Each step feeds the next: the entry result becomes the mic queue entries, the entries
        // become uids, and the uid list becomes a member fetch. The chain ends by emitting the
        // shared mic queue map; it is bound to presenter destruction and observed on the main
        // thread.
        Disposable disposable = avRoomModel
                .enterRoom(roomInfo, 3, isForBid, isPwdRoom)
                .flatMap(data -> {
                    return queryMicInfoOnEnter(data);
                })
                .map(list -> {
                    return parseQueueMemberUids(list);
                })
                .flatMap(list -> {
                    return loadMicQueueMembers(list);
                })
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queueMap -> {

                    //启动RTC引擎
                    long currentUid = AuthModel.get().getCurrentUid();
                    AudioEngineManager.get().startRtcEngine(currentUid);
                    StatisticManager.Instance().sendAliyunLog(
                            LogFactory.create(LogProtocol.LogLevel.LEVEL_VERBOSE, LogProtocol.Topic.TOPIC_IM_LOG, LogProtocol.Event.EVENT_IM_CHANNEL)
                                    .append("roomUid", String.valueOf(roomInfo.getUid()))
                                    .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                                    .append("type", "1")
                    );
                    if (getMvpView() != null) {
                        getMvpView().enterRoomSuccess();
                    }
                    // The presence timer and the owner's mic request start only after the view has
                    // heard of success.
                    startUserRoomInTimer();
                    upOwnerMicroPhone();
                }, throwable -> {
                    dealEnterRoomError(throwable);
                });
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * 房主进入房间后上麦
     */
    private void upOwnerMicroPhone() {
        if (AvRoomDataManager.get().isRoomOwner()) {
            Observable.<String>create(emitter -> {
                avRoomModel.upMicroPhone(-1, String.valueOf(AuthModel.get().getCurrentUid()),
                        String.valueOf(AvRoomDataManager.get().getRoomId()),
                        false, new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                emitter.onComplete();
                            }

                            @Override
                            public void onFail(int code, String error) {
                                emitter.onError(new Throwable("code=" + code + " error=" + error));
                            }
                        });
            }).retry(2L).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    if(compositeDisposable != null){
                        compositeDisposable.add(d);
                    }
                }

                @Override
                public void onNext(String result) {
                }

                @Override
                public void onError(Throwable e) {
                    Logger.t("AvRoomPresenter").e("owner upMicroPhone fail, " + e.getMessage());
                }

                @Override
                public void onComplete() {
                    Logger.t("AvRoomPresenter").d("owner upMicroPhone success.");
                }
            });
        }
    }

    /**
     * Chooses a view reaction from the throwable's message and treats a null message as "" so that
     * it reaches the default branch. Each branch sets a reason string for the error log sent at
     * the end. The default branch also posts a DelHomeItemEvent for the current room uid when the
     * error is a ServerThrowable with code 1505. Every path finishes by pushing a RoomEvent with
     * event 20 to the chat room event stream.
     */
    private void dealEnterRoomError(Throwable throwable) {
        long roomUid;
        String roomUidStr;
        // The uid comes from the current room; enterRoom sets that before entering, so it normally
        // names the room that failed. With no room, the log uses "" and the DelHomeItemEvent uses
        // 0.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            roomUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
            roomUidStr = String.valueOf(roomUid);
        } else {
            roomUid = 0;
            roomUidStr = "";
        }
        String err = throwable.getMessage();
        Logger.e("dealEnterRoomError err=" + err, throwable);
        String reason;
        switch (err == null ? "" : err) {
            case "13002":
                reason = "聊天室不存在";
                if (getMvpView() != null) {
                    getMvpView().showFinishRoomView();
                }
                break;
            case "404":
                reason = "聊天室不存在";
                if (getMvpView() != null) {
                    getMvpView().showFinishRoomView();
                }
                break;
            case "13003":
                reason = "您已被管理员加入黑名单";
                if (getMvpView() != null) {
                    getMvpView().showBlackEnterRoomView();
                }
                break;
            case "500":
                reason = "服务器内部错误";
                break;
            case "200100016":
            case "CHATROOM_USER_IN_BLOCK_LIST":
                reason = "您已被管理员加入黑名单";
                if (getMvpView() != null) {
                    getMvpView().showBlackEnterRoomView();
                }
                break;
            case "414":
                reason = "参数错误";
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(-1, "参数错误");
                }
                break;
            case "403":
                reason = "无权限";
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(-1, "无权限");
                }
                break;
            case "13001":
                reason = "IM主连接状态异常";
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(-1, "IM主连接状态异常");
                }
                break;
            // "-1101" is raised by queryMicInfoOnEnter when entry data or its chat room info is
            // missing. The room is exited here, and the view is shown a network failure rather
            // than the raw code.
            case "-1101":
                reason = "云信进入聊天室后,返回的聊天室信息异常";
                //云信那边这样返回的话。需要退出房间
                exitRoom2();
                if (getMvpView() != null) {
                    getMvpView().enterRoomFail(-1, "网络异常");
                }
                break;
            default:
                if (getMvpView() != null) {
                    // Unknown codes pass the raw message to the view, which may be null when the
                    // throwable had no message.
                    getMvpView().enterRoomFail(-1, err);
                }
                if (throwable instanceof ServerThrowable) {
                    if ((((ServerThrowable) throwable).getCode() == 1505)) {
                        EventBus.getDefault().post(new DelHomeItemEvent(0, roomUid));
                    }
                }
                reason = err;
                break;
        }

        StatisticManager.Instance().sendAliyunLog(
                LogFactory.create(LogProtocol.LogLevel.LEVEL_ERROR, LogProtocol.Topic.TOPIC_IM_LOG, LogProtocol.Event.EVENT_IM_CHANNEL)
                        .append("roomUid", roomUidStr)
                        .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                        .append("type", "1")
                        .append("error", "{code:" + err + ", " + " reason:" + reason + "}")
        );
        // The event is pushed on every error path, including the codes that only show a view, so
        // the chat room event observers learn of each failed entry.
        RoomEvent enterRoomEvent = new RoomEvent();
        enterRoomEvent.setEvent(20);
        IMNetEaseManager.get().getChatRoomEventObservable().onNext(enterRoomEvent);
    }
    /**
     * 加载麦列表成员
     */
    private Single<SparseArray<RoomQueueInfo>> loadMicQueueMembers(List<String> uidList) {
        if (ListUtils.isListEmpty(uidList)) {
            return Single.just(AvRoomDataManager.get().mMicQueueMemberMap);
        }
        return IMNetEaseManager.get()
                .fetchRoomMembersByIds(uidList)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(membersResult -> {
                    return Single.just(AvRoomDataManager.get().mMicQueueMemberMap);
                });

    }

    /**
     * 获取队列成员的UID集合
     */
    private List<String> parseQueueMemberUids(List<Entry<String, String>> data) {
        List<String> uidList = new ArrayList<>();
        if (!ListUtils.isListEmpty(data)) {
            JsonParser parser = new JsonParser();
            for (Entry<String, String> entry : data) {
                int key = Integer.parseInt(entry.key);
                RoomQueueInfo queueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(key);
                if (queueInfo != null) {
                    String value = entry.value;
                    JsonObject jsonObject = parser.parse(value).getAsJsonObject();
                    if (jsonObject != null) {
                        AppChatRoomMember chatRoomMember = new AppChatRoomMember();
                        if (jsonObject.has("uid")) {
                            long uid = jsonObject.get("uid").getAsLong();
                            uidList.add(String.valueOf(uid));
                            chatRoomMember.setAccount(String.valueOf(uid));
                        }
                        if (jsonObject.has("nick")) {
                            chatRoomMember.setNick(jsonObject.get("nick").getAsString());
                        }
                        if (jsonObject.has("avatar")) {
                            chatRoomMember.setAvatar(jsonObject.get("avatar").getAsString());
                        }
                        if (jsonObject.has("gender")) {
                            queueInfo.gender = jsonObject.get("gender").getAsInt();
                        }
                        if (jsonObject.has("groupType")) {
                            queueInfo.groupType = jsonObject.get("groupType").getAsInt();
                        }

                    }

                }
            }
        }
        return uidList;
    }

    /**
     * The entry data is stored in AvRoomDataManager even when it is null, before the checks.
     * Missing data or missing chat room info becomes a "-1101" error. Otherwise room info is
     * rebuilt from the chat room info, gift value observers are cleared, and the room's mic info
     * is queried.
     */
    @Nullable
    private Single<List<Entry<String, String>>> queryMicInfoOnEnter(EnterChatRoomResultData mEnterChatRoomResultData) {
        AvRoomDataManager.get().mEnterChatRoomResultData = mEnterChatRoomResultData;
        if (mEnterChatRoomResultData == null) {
            return Single.error(new Throwable("-1101"));
        }
        ChatRoomInfo roomInfo = mEnterChatRoomResultData.getChatRoomInfo();
        if (roomInfo == null) {
            return Single.error(new Throwable("-1101"));
        }
        IMNetEaseManager.get().makeRoomInfoFromChatRoomInfo(roomInfo);

        GiftValueMrg.get().clearObsever();
        return avRoomModel
                .queryRoomMicInfo(roomInfo.getRoomId(), true);
    }

    /**
     * 退出房间
     */
    public void exitRoom2() {
        avRoomModel.exitRoom(new HttpCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                handleExit(roomInfo);
            }

            public void handleExit(RoomInfo roomInfo) {
                if (getMvpView() != null) {
                    getMvpView().exitRoom(roomInfo);
                }
            }

            @Override
            public void onFail(int code, String error) {
                Logger.e("exitRoom onFail: code=" + code + " err=" + error);
            }
        });
    }

    /**
     * Acts only for users in parent mode. A PmRoomLimitException from the limit query lets the
     * view restore its minimised room; every other outcome, including success, is ignored by the
     * empty subscriber.
     */
    public void checkPmRoomLimit() {
        UserModel.get().getCurrentUserInfo().filter(userInfo -> {
            return userInfo.isParentMode();
        }).flatMapSingle(userInfo -> {
            return AvRoomModel.get().getLimitRoomInfo();
        }).compose(RxHelper.handleSchedulers())
                .compose(bindToLifecycle())
                .doOnError(throwable -> {
                    if (throwable instanceof PmRoomLimitException) {
                        if (getMvpView() != null) {
                            getMvpView().recoverRoomMinWhenPmLimit(throwable);
                        }
                    }
                })
                .subscribe(limitInfo -> {
                }, throwable -> {
                });
    }

    /**
     * A uid of 0 or below fails at once without a request. Request errors reach the view through
     * doOnError and are then swallowed by the empty subscriber. On success the outcome is one of
     * three: a missing room (null data or roomId 0) shows the finished view, a server failure
     * shows the failure view, and a valid room goes to requestRoomInfoSuccessView. Both failure
     * outcomes are also logged.
     */
    @SuppressLint("CheckResult")
    public void requestRoomInfo(long uid) {
        if (uid <= 0) {
            if (getMvpView() != null) {
                getMvpView().requestRoomInfoFailView(new Throwable("网络错误（error:100）"));
            }
            return;
        }
        avRoomModel.requestRoomResult(uid,0)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .doOnError(throwable -> {
                     if (getMvpView() != null) {
                         getMvpView().requestRoomInfoFailView(throwable);
                     }
                })
                .doOnSuccess(roomResult -> {

                    if (roomResult == null) {
                        if (getMvpView() != null) {
                            getMvpView().requestRoomInfoFailView(new Throwable("网络错误（error:101）"));
                        }
                        return;
                    }
                    if (roomResult.isSuccess()) {
                        RoomInfo roomInfo = roomResult.getData();
                        if (roomInfo == null || roomInfo.getRoomId() == 0) {
                            if (getMvpView() != null) {
                                getMvpView().showFinishRoomView();
                            }
                            StatisticManager.Instance().sendAliyunLog(
                                    LogFactory.create(LogProtocol.LogLevel.LEVEL_ERROR, LogProtocol.Topic.TOPIC_BUSINESS_LOG, LogProtocol.Event.EVENT_ROOM_GET)
                                            .append("targetUid", String.valueOf(uid))
                                            .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                                            .append("error", "{code: " + " reason: " + "RoomInfo == null || RoomInfo.getRoomId() == 0" + "}")
                            );
                        }else{
                            // Rooms in queuing-mic mode also load the mic queue for the room
                            // owner's uid. A non-empty queue is announced on EventBus; a failed
                            // load is ignored. This runs alongside the success callback and does
                            // not delay it.
                            if (AvRoomDataManager.get().isRoomInQueuingMicMode(roomInfo)) {
                                MicQueueModel.get().loadMicQueueList(roomInfo.getUid(), 1, 20)
                                        .subscribe((result, throwable) -> {
                                            if (throwable == null) {
                                                List<QueuingMicMemeberInfo> list = result.getQueue();
                                                if (list != null && list.size() > 0) {
                                                    EventBus.getDefault().post(new QueuingMicNotEmptyEvent());
                                                }
                                            }
                                        });
                            }
                            if (getMvpView() != null) {
                                getMvpView().requestRoomInfoSuccessView(roomInfo);
                            }
                        }

                    } else {
                        if (getMvpView() != null) {
                            getMvpView().requestRoomInfoFailView(RxHelper.createThrowable(roomResult));
                        }
                        StatisticManager.Instance().sendAliyunLog(
                                LogFactory.create(LogProtocol.LogLevel.LEVEL_ERROR, LogProtocol.Topic.TOPIC_BUSINESS_LOG, LogProtocol.Event.EVENT_ROOM_GET)
                                        .append("targetUid", String.valueOf(uid))
                                        .append("uid", String.valueOf(AuthModel.get().getCurrentUid()))
                                        .append("error", "{code:" + roomResult.getCode() + " " + " reason:" + RxHelper.getValidMessage(roomResult) + "}")
                        );
                    }
                })
                .subscribe(roomResult -> {
                }, throwable -> {
                });
    }

    /**
     * The monster of the room on screen, as the room's monster messages left it; the view hears of
     * it only when there is one.
     */
    public void getMonsterInfo() {
        // Does nothing when there is no current room or no attached view; the monster is looked up
        // by the current room owner's uid.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null || getMvpView() == null) {
            return;
        }
        MonsterInfo monsterInfo = MonsterDataManager.get().getMonsterInfo(roomInfo.getUid());
        if (monsterInfo != null) {
            getMvpView().getMonsterInfoSuccess(monsterInfo);
        }
    }

    /**
     * The request's disposable joins the composite so that destroying the presenter cancels it.
     * Success hands the activity list to the view, and failure hands over the error text.
     */
    public void loadActionDialog(int type) {
        avRoomModel.getActionDialog(type, new HttpCallback<ActivityInfo>() {
            @Override
            public void onSuccess(ActivityInfo data) {
                handleActionDialog(data);
            }

            public void handleActionDialog(ActivityInfo data) {
                if (getMvpView() != null) {
                    getMvpView().onGetActionDialog(data.getList());
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().onGetActionDialogError(error);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                if (compositeDisposable != null) {
                    compositeDisposable.add(disposable);
                }
            }
        });
    }

    //刷新房间成员列表
    public void loadNormalChatMembers() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        avRoomModel.getNormalChatMember(roomInfo.getRoomId(),AuthModel.get().getCurrentUid());

    }

    /**
     * Needs a current room for its room id; the outcome is only logged, and the view is not told.
     */
    public void requestUpAiMicroPhone(int position,String account) {
        if(AvRoomDataManager.get().mCurrentRoomInfo == null){
            return;
        }
        avRoomModel.upAiMicroPhone(position, account, String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()), new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i("用户%1$s上麦成功：%2$s",account,result);
            }

            @Override
            public void onFail(int code, String error) {
                Logger.i("用户%1$s上麦失败：%2$s----",account,error);
            }
        });
    }

    /**
     * Requires a current room and a non-empty auth ticket. Any running timer is disposed first, so
     * at most one runs. The interval fires after 30 seconds and then every 30 seconds on the IM
     * executor. Each tick reports the current room's id, which is re-read at each tick, and only
     * responses with CODE_SUCCESS pass the filter.
     */
    private void startUserRoomInTimer() {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(AuthModel.get().getTicket())) {
            return;
        }
        if (avRoomModel != null) {
            //每30s上报一次
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
            // An error from userRoomIn ends the stream through the empty onError, so the reporting
            // stops without any notice.
            Observable.interval(30, 30, TimeUnit.SECONDS, Schedulers.from(ImInitializer.get().getExecutor()))
                    .flatMap(aLong -> avRoomModel
                            .userRoomIn(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId()).toObservable())
                    .filter(serviceResult -> serviceResult.getCode() == ServiceResult.CODE_SUCCESS)
                    .subscribe(new Observer<ServiceResult<RoomInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            timerDisposable = d;
                        }

                        @Override
                        public void onNext(ServiceResult<RoomInfo> result) {
                            // The first successful report disposes the subscription, so reporting
                            // repeats only while earlier reports return a non-success code.
                            disposeTimer(result);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }

                        public void disposeTimer(ServiceResult<RoomInfo> result) {
                            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                                timerDisposable.dispose();
                            }
                        }
                    });
        }

    }
}
