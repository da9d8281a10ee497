/*
 * Loads the room tag list and either updates an existing room or opens a new one, reporting each
 * outcome to CreateRoomView. The roomInfo field, set through setRoomInfo, only chooses which tag
 * is preselected; createRoom picks update or open from the isValid result of the RoomInfo passed
 * to it. The tag request and the open request are added to compositeDisposable, which
 * onDestroyPresenter disposes and sets to null, so later calls still run but are no longer
 * tracked.
 */
package com.dratavan.erban.avroom.presenter;

import com.dratavan.erban.avroom.view.CreateRoomView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.RoomBaseModel;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CreateRoomPresenter extends BaseMvpPresenter<CreateRoomView> {

    private RoomSettingModel roomSettingModel = new RoomSettingModel();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The room being edited, or null when creating; loadAllTags reads it when the tag list
     * arrives, not when the request starts.
     */
    private RoomInfo roomInfo;

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // The null check lets a second destroy call do nothing, and the later add calls in
        // loadAllTags and createRoom skip the cleared container.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * 加载房间标签
     */
    public void loadAllTags() {
        Disposable allTagDisposable = roomSettingModel
                .requestTagAll()
                .subscribe((list, throwable) -> {
                    if (throwable != null) {
                        if (getMvpView() != null) {
                            getMvpView().onAllTagResultFail(throwable.getMessage());
                        }
                    } else {
                        // A null or empty list is reported as a failure with a fixed message
                        // instead of being passed on.
                        if (!ListUtils.isListEmpty(list)) {
                            // 如果是修改，则，默认显示当前标签
                            // 新建，则显示默认标签
                            int currentTagId = 8;
                            // Example: with roomInfo set to a room whose tag id is 3, the view
                            // receives 3; with roomInfo null it receives 8.
                            if (roomInfo != null) {
                                currentTagId = roomInfo.getTagId();
                            }
                            if (getMvpView() != null) {
                                getMvpView().onAllTagResultSuccess(list, currentTagId);
                            }
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().onAllTagResultFail("房间标签为空");
                            }
                        }
                    }
                });
        if (compositeDisposable != null) {
            compositeDisposable.add(allTagDisposable);
        }
    }

    public String getNickName() {
        return UserModel.get().getNick();
    }

    public void createRoom(RoomInfo newRoomInfo) {
        if (newRoomInfo == null) {
            if (getMvpView() != null) {
                getMvpView().onCreateRoomFail("房间信息为空");
            }
            return;
        }

        // Field mapping to keep in mind: the title goes out as the name, the introduction as the
        // notice, and getRoomTag fills the local named password, which both requests send; the
        // update path also sends getRoomPwd as a separate argument.
        String nick = newRoomInfo.getTitle();
        String roomDesc = newRoomInfo.getRoomDesc();
        String roomNotice = newRoomInfo.getIntroduction();
        String password = newRoomInfo.getRoomTag();
        int tagId = newRoomInfo.getTagId();
        long uid = newRoomInfo.getUid();

        // isValid picks the path: true sends the settings update for an existing room, false opens
        // a new room.
        if (newRoomInfo.isValid()) {

            //调用 修改房间信息接口
            String ticket = AuthModel.get().getTicket();
            boolean slideEnabled = newRoomInfo.isHasAnimationEffect();
            int audioQuality = newRoomInfo.getAudioQuality();
            String limitType = newRoomInfo.getLimitType();
            boolean isPureMode = newRoomInfo.isPureMode();
            String roomPwd = newRoomInfo.getRoomPwd();
            // This subscription is neither added to compositeDisposable nor bound to the
            // lifecycle, so onDestroyPresenter does not cancel it; only the null view checks in
            // its callbacks guard the view.
            roomSettingModel
                    .updateRoomInfo(nick,
                            roomDesc,
                            roomNotice,
                            roomPwd,
                            password,
                            tagId,
                            uid,
                            ticket,
                            slideEnabled,
                            audioQuality,
                            limitType,
                            isPureMode)
                    .subscribe(new BeanObserver() {
                        @Override
                        public void onSuccess(Object data) {
                            // The success payload is cast to RoomInfo, and only its uid reaches
                            // the view.
                            RoomInfo roomInfo = (RoomInfo) data;
                            notifyRoomCreated(roomInfo);
                        }

                        @Override
                        public void onErrorMsg(String message) {
                            if (getMvpView() != null) {
                                getMvpView().onCreateRoomFail(message);
                            }
                        }

                        private void notifyRoomCreated(RoomInfo roomInfo) {
                            if (getMvpView() != null) {
                                getMvpView().onCreateRoomSuccess(roomInfo.getUid());
                            }
                        }
                    });


        } else {
            // 调到创建房间接口
            String bgUrl = newRoomInfo.getBackPic();

            // Both bindToLifecycle and the compositeDisposable add tie this request to the
            // presenter, so either the lifecycle event or onDestroyPresenter cancels it.
            Disposable roomDisposable = new RoomBaseModel()
                    .openRoom(3, nick,
                            tagId,
                            password,
                            roomDesc,
                            roomNotice,
                            bgUrl, null
                    )
                    .compose(bindToLifecycle())
                    .subscribe((res, throwable) -> {
                        // Returning early when the view is gone means none of the branches below
                        // need their own check.
                        if (getMvpView() == null) return;
                        if (throwable != null) {
                            getMvpView().onCreateRoomFail(throwable.getMessage());
                        } else {
                            // Outcomes: a thrown error sends its message; success reports the uid
                            // of newRoomInfo, not a value from the response; failure code 1500 is
                            // also reported as success; any other failure sends the response's
                            // error text; a null response sends a fixed unknown-error message.
                            if (res != null && res.isSuccess()) {
                                getMvpView().onCreateRoomSuccess(newRoomInfo.getUid());
                            } else if (res != null && !res.isSuccess()) {
                                // 返回 1500 时同样视为创建成功
                                if (res.getCode() == 1500) {
                                    getMvpView().onCreateRoomSuccess(newRoomInfo.getUid());

                                } else {
                                    getMvpView().onCreateRoomFail(res.getError());
                                }

                            } else {
                                getMvpView().onCreateRoomFail("未知错误");
                            }
                        }
                    });
            if (compositeDisposable != null) {
                compositeDisposable.add(roomDisposable);
            }
        }

    }
}
