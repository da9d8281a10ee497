/*
 * Runs the room settings screen's requests for room tags, room info, gift effect, queued-mic mode,
 * pure mode and leave mode, each sending its outcome back to the view. Most subscriptions are
 * collected in one CompositeDisposable. onDestroyPresenter disposes it and sets it to null, so
 * later calls check for null before adding. The leave-mode requests are not added to that
 * container. Several actions read the current room from the shared AvRoomDataManager and return
 * early when none is set, and pure mode uses an owner request or an admin request depending on the
 * caller's role.
 */
package com.dratavan.erban.avroom.presenter;

import com.dratavan.erban.avroom.view.RoomSettingView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.manager.RoomEvent;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.MicQueueModel;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_core.statistic.StatisticManager;
import com.dratavan.xchat_android_core.statistic.protocol.StatisticsProtocol;
import com.dratavan.xchat_android_core.super_admin.util.SuperAdminUtil;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RoomSettingPresenter extends BaseMvpPresenter<RoomSettingView> {
    private final RoomSettingModel roomSettingModel = new RoomSettingModel();
    /**
     * Not final because onDestroyPresenter sets it to null; after that, new subscriptions are no
     * longer tracked.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onDestroyPresenter() {
        // 取消订阅，避免内存泄漏
        super.onDestroyPresenter();
        // Disposing cancels every tracked request still pending, so their callbacks no longer
        // reach a view that is being destroyed.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * 获取标签列表
     */
    public void loadRoomTags() {
        // The two-argument consumer receives either the list or the throwable. The view is checked
        // first so a result arriving after detachment is dropped.
        Disposable disposable = roomSettingModel.requestTagAll().subscribe((list, throwable) -> {
            RoomSettingView roomSettingView = getMvpView();
            if (roomSettingView == null) {
                return;
            }

            if (throwable != null) {
                roomSettingView.onResultRequestTagAllFail(throwable.getMessage());
            } else {
                roomSettingView.onResultRequestTagAllSuccess(list);
            }
        });

        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    public void loadRoomInfo(long uid) {
        // The disposable arrives through the callback's onSubscribe and is tracked there. Failure
        // is ignored, so the view hears only of success.
        roomSettingModel.requestRoomInfoFromService(uid, new HttpCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                handleRoomInfo(roomInfo);
            }

            @Override
            public void onFail(int i, String s) {

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                if (disposables != null) {
                    disposables.add(disposable);
                }
            }

            public void handleRoomInfo(RoomInfo room) {
                if (getMvpView() != null) {
                    getMvpView().reQuestRoomInfo(room);
                }
            }
        });
    }

    /**
     * 礼物特效
     */
    public void updateGiftEffect2(RoomInfo roomInfo) {
        // When the request finishes, its result is re-published on the chat-room event stream as
        // event 3 unless the shared haveSelfChange flag is set. Listeners of that stream then
        // receive it like any other room event.
        Disposable disposable = IMNetEaseManager.get().updateGiftEffect(roomInfo.getRoomId()).subscribe((chatRoomMessageServiceResultInfo, throwable) -> {
            if (!AvRoomDataManager.get().haveSelfChange) {
                IMNetEaseManager.get().getChatRoomEventObservable()
                        .onNext(new RoomEvent().setEvent(3).setChatRoomMessage(chatRoomMessageServiceResultInfo));
            }
        });


        if (disposables != null) {
            disposables.add(disposable);
        }
    }


    public void openQueuingMic() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return;

        // Errors are printed before the view check so they are logged even with no view attached.
        // The view then either shows the message as a toast or gets the success callback.
        Disposable disposable = MicQueueModel.get().openQueuingMicMode(roomInfo.getUid()).subscribe((aBoolean, throwable) -> {
            RoomSettingView roomSettingView = getMvpView();
            if (throwable != null) {
                throwable.printStackTrace();
            }
            if (roomSettingView == null) {
                return;
            }
            if (throwable != null) {
                roomSettingView.onFailToToast(throwable.getMessage());
            } else {
                roomSettingView.onSuccessToFinish();
            }
        });

        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    public void closeQueuingMic() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return;

        // Mirrors openQueuingMic with the close request; both report through the same two view
        // callbacks.
        Disposable disposable = MicQueueModel.get().closeQueuingMicMode(roomInfo.getUid()).subscribe((aBoolean, throwable) -> {
            RoomSettingView roomSettingView = getMvpView();
            if (throwable != null) {
                throwable.printStackTrace();
            }
            if (roomSettingView == null) {
                return;
            }
            if (throwable != null) {
                roomSettingView.onFailToToast(throwable.getMessage());
            } else {
                roomSettingView.onSuccessToFinish();
            }
        });

        if (disposables != null) {
            disposables.add(disposable);
        }

    }

    /**
     * 打开纯净模式
     */
    public void openPureMode() {
        updatePureMode(true);
    }

    /**
     * 关闭纯净模式
     */
    public void closePureMode() {
        updatePureMode(false);
    }

    // 打开离开模式
    public void openLeaveMode(long uid) {
        // On success the view is told, a statistics event is recorded and a leave-mode chat
        // message is sent to the room. This subscription is not added to the disposables
        // container.
        this.roomSettingModel.leaveModeOpen(uid).subscribe(new BeanObserver<String>() {
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            public void onErrorMsg(String msg) {
                if (mMvpView != null) {
                    ((RoomSettingView) mMvpView).leaveModeOpenFail(msg);
                }
            }

            public void handleSuccess(String data) {
                if (mMvpView != null) {
                    ((RoomSettingView) mMvpView).leaveModeOpenSuccess();
                }
                StatisticManager.Instance().onEvent(StatisticsProtocol.Event.EVENT_OPEN_LEAVE_MODE, "开启离开模式");
                sendLeaveModeMessage();
            }
        });
    }

    // 关闭离开模式
    public void closeLeaveMode(long uid) {
        // Closing only notifies the view; unlike opening, it records no statistics event and sends
        // no room message.
        this.roomSettingModel.leaveModeClose(uid).subscribe(new BeanObserver<String>() {
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            public void onErrorMsg(String msg) {
                if (mMvpView != null) {
                    ((RoomSettingView) mMvpView).leaveModeCloseFail(msg);
                }
            }

            public void handleSuccess(String data) {
                if (mMvpView != null) {
                    ((RoomSettingView) mMvpView).leaveModeCloseSuccess();
                }
            }
        });
    }

    /**
     * 更新纯净模式
     *
     * @param pureMode true : 纯净模式； false : 非纯净模式
     */
    private void updatePureMode(boolean pureMode) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return;

        Disposable disposable = null;
        // The owner request also sends the room's limit type. Admins and super admins use a
        // request keyed by the room's uid that omits it. A caller with none of these roles sends
        // nothing and disposable stays null, hence the extra null check when tracking it.
        if (AvRoomDataManager.get().isRoomOwner()) { // 房主
            disposable = roomSettingModel.updateRoomPureModeForOwner(
                    roomInfo.getTitle(),
                    roomInfo.getRoomDesc(),
                    roomInfo.getIntroduction(),
                    roomInfo.getRoomPwd(),
                    roomInfo.getRoomTag(),
                    roomInfo.getTagId(),
                    roomInfo.isHasAnimationEffect(),
                    roomInfo.getAudioQuality(),
                    roomInfo.getLimitType(),
                    pureMode)
                    .compose(bindToLifecycle())
                    .subscribe((roomInfo1, throwable) -> {
                        if (throwable == null) {

                            getMvpView().onUpdateRoomPureMode(roomInfo1);

                        } else {
                            // A failed pure-mode update is reported through the same view callback
                            // used for tag-loading failures.
                            getMvpView().onResultRequestTagAllFail(throwable.getMessage());
                        }
                    });
        } else if (AvRoomDataManager.get().isRoomAdmin() || SuperAdminUtil.isSuperAdmin()) { // 管理员
            disposable = roomSettingModel.updateRoomPureMode(roomInfo.getUid(),
                    roomInfo.getTitle(),
                    roomInfo.getRoomDesc(),
                    roomInfo.getIntroduction(),
                    roomInfo.getRoomPwd(),
                    roomInfo.getRoomTag(),
                    roomInfo.getTagId(),
                    roomInfo.isHasAnimationEffect(),
                    roomInfo.getAudioQuality(),
                    pureMode)
                    .compose(bindToLifecycle())
                    .subscribe((roomInfo1, throwable) -> {
                        if (throwable == null) {

                            getMvpView().onUpdateRoomPureMode(roomInfo1);

                        } else {
                            getMvpView().onResultRequestTagAllFail(throwable.getMessage());
                        }
                    });
        }

        if (disposables != null && disposable != null) {
            disposables.add(disposable);
        }
    }

    private void sendLeaveModeMessage() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return;

        // Looks up the user for the room's uid so the leave-mode message carries that user's nick,
        // gender and avatar. If the lookup errors, userInfo is null and no message is sent. The
        // inner send is subscribed without being tracked.
        Disposable disposable = UserModel.get().getUserInfo(roomInfo.getUid())
                .subscribe((userInfo, throwable) -> {
                    if (userInfo != null) {
                        IMNetEaseManager.get().leaveModeMessage(roomInfo.getRoomId(),
                                userInfo.getNick(),
                                userInfo.getGender(),
                                userInfo.getAvatar()).subscribe();
                    }
                });

        if (disposables != null) {
            disposables.add(disposable);
        }
    }
}
