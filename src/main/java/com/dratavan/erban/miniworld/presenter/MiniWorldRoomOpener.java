/*
 * Opens the current user's room for a world, either as a new room or as an existing room with a
 * new type, and runs the group chat and world-room requests for a MiniWorldRoomView. The room
 * flows share roomType and roomTitle. enterRoom fetches the user's room info and uses
 * handleRoomInfo to choose between reporting it open, quitting and reopening it, or opening a new
 * one. changeRoomType exits or quits first and then calls openRoom. Room results reach the view
 * through requestOpenRoomResult with a state code and either a RoomInfo or a message. Exit, quit
 * and open subscriptions are collected in one CompositeDisposable, while the group chat calls are
 * bound to the activity's DESTROY event.
 */
package com.dratavan.erban.miniworld.presenter;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.dratavan.erban.miniworld.view.MiniWorldRoomView;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.miniworld.bean.MWChatInfo;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;
import com.dratavan.xchat_android_core.patriarch.exception.PmRoomLimitException;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.rx.callback.RequestCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 用于处理世界房间的打开
 */
public class MiniWorldRoomOpener {

    /**
     * Set to null by dispose. After that, the null checks below skip adding new subscriptions, so
     * they are no longer collected.
     */
    private CompositeDisposable disposables;
    /**
     * Cleared by detach, so every callback checks it before reporting.
     */
    private MiniWorldRoomView view;
    private LifecycleProvider lifecycle;
    private AvRoomModel roomModel;
    /**
     * Compared with the fetched RoomInfo title in handleRoomInfo to decide whether the user's
     * current room is this one. setRoomTitle and setRoomName both write it.
     */
    private String roomTitle;
    /**
     * The room type to compare or open. setRoomType, setCurrentRoomType, enterRoom and
     * quitThenOpen all overwrite it.
     */
    private int roomType = 3;

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public MiniWorldRoomOpener(MiniWorldRoomView view, LifecycleProvider lifecycle) {
        this.view = view;
        this.roomModel = AvRoomModel.get();
        // The lifecycle is used only to bind the group chat and world room requests to the
        // activity's DESTROY event.
        this.lifecycle = lifecycle;
        disposables = new CompositeDisposable();
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    /**
     * The party name the user entered; it becomes the title of the room opened for the party.
     */
    public void setRoomName(String roomName) {
        // Writes the same field as setRoomTitle, so whichever of the two is called last wins.
        this.roomTitle = roomName;
    }

    public String getRoomName() {
        return roomTitle;
    }

    /**
     * The type of the room the user is in now; requestOpenRoom compares the requested type with it.
     */
    public void setCurrentRoomType(int currentRoomType) {
        // Writes the same field as setRoomType; changeRoomType reads it as the type to compare
        // against.
        this.roomType = currentRoomType;
    }

    /**
     * The user is in a room already: reopens it as the requested type (quitting first when the
     * type differs).
     */
    public void requestOpenRoom(int roomType) {
        changeRoomType(roomType);
    }

    /**
     * The user is in no room: opens the own room of that type.
     */
    public void requestCreateRoom(int roomType) {
        // Goes through enterRoom, which first looks up the user's existing room and may report it
        // as already open instead of creating one.
        enterRoom(roomType);
    }

    /**
     * Drops the view and the pending open calls; the screen calls it when it is destroyed.
     */
    public void detach() {
        // The view is nulled before disposing, so callbacks that are not collected, such as the
        // enterRoom lookup and the group chat calls, find no view and do nothing.
        view = null;
        dispose();
    }

    /**
     * Renames the group chat (its party name).
     */
    public void updateGroupChatName(long chatId, String name) {
        // Passes null as the avatar and the new name as the third argument, the reverse of
        // updateGroupChat.
        MiniWorldModel.getInstance().groupChatUpdate(chatId, null, name)
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BeanObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        if (view != null) {
                            view.updateSuccess();
                        }
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        if (view != null) {
                            view.updateFail(msg);
                        }
                    }
                });
    }

    public void dispose() {
        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }
    }


    public void loadGroupChat(String chatId) {
        MiniWorldModel.getInstance().groupChatGet(chatId)
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BeanObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        // The reply is cast to MWChatInfo, so a reply of any other type throws in
                        // onSuccess instead of reaching the view.
                        handleGroupChat((MWChatInfo) data);
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        if (view != null) {
                            view.groupChatGetFail();
                        }
                    }

                    public void handleGroupChat(MWChatInfo info) {
                        if (view != null) {
                            view.groupChatGetSuccess(info);
                        }
                    }
                });
    }


    public void updateGroupChat(long chatId, String avatar) {
        MiniWorldModel.getInstance().groupChatUpdate(chatId, avatar, null)
                .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BeanObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        // The returned string is not forwarded; the view only learns that the
                        // update succeeded.
                        handleUpdated((String) data);
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        if (view != null) {
                            view.updateFail(msg);
                        }
                    }

                    public void handleUpdated(String msg) {
                        if (view != null) {
                            view.updateSuccess();
                        }
                    }
                });
    }

    public void createWorldRoom(long uid, long worldId) {
        MiniWorldModel.getInstance().roomWorldModeOpen(uid, worldId).compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BeanObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        // The reply is cast to String and passed to worldRoomCreateSuccess
                        // unchanged.
                        handleCreated((String) data);
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        if (view != null) {
                            view.worldRoomCreateFail(msg);
                        }
                    }

                    public void handleCreated(String s) {
                        if (view != null) {
                            view.worldRoomCreateSuccess(s);
                        }
                    }
                });
    }


    public void enterRoom(int roomType) {
        // The type is stored before the lookup because handleRoomInfo and openRoom read the field,
        // not a parameter.
        this.roomType = roomType;
        // The outcome is handled in doOnSuccess and doOnError. The empty consumers in subscribe
        // exist so that an error does not reach RxJava's global error handler. This subscription
        // is not added to disposables.
        roomModel.requestRoomInfoV2(AuthModel.get().getCurrentUid(), 0)
                .doOnSuccess(roomInfo -> {
                    handleRoomInfo(roomInfo);
                })
                .doOnError(throwable -> {
                    // A PmRoomLimitException is reported as state 5; every other lookup failure is
                    // reported as state 3.
                    int state = throwable instanceof PmRoomLimitException ? 5 : 3;
                    if (view != null) {
                        view.requestOpenRoomResult(state, RxHelper.getNotEmptyError(throwable));
                    }
                })
                .subscribe(roomInfo -> {
                }, throwable -> {
                });
    }


    private void handleRoomInfo(RoomInfo data) {
        if (data != null) {
            if (data.isValid() && data.getTitle().equals(roomTitle)) {
                //如果房间有效，且房间标题相同，就是在此格式的房间中。
                if (data.getType() != roomType) {
                    //这里进入房间类型不同，退出再进入
                    quitThenOpen(roomType);
                } else {
                    //这里进入房间类型相同
                    if (view != null) {
                        // Reports state 1, the same as a fresh open, with the existing room. For
                        // example, if roomTitle and the room title are equal and both types are 3,
                        // the room is not reopened.
                        view.requestOpenRoomResult(1, data);
                    }
                }
            } else {
                //房间无效，或者房间标题不同
                openRoom();
            }
        } else {
            //这里应该是没有在房间中
            openRoom();
        }
    }

    /**
     * Compares with the stored type. For example, if the stored type is 3 and 5 is requested, it
     * calls quitThenOpen(5). If 3 is requested, it calls exitRoom and then openRoom with type 3.
     */
    public void changeRoomType(int roomType) {
        //类型不同，退出重进
        if (this.roomType != roomType) {
            quitThenOpen(roomType);
        } else {
            //类型相同，退出房间后重新打开
            this.roomType = roomType;
            // This path calls exitRoom, while a change of type goes through quitRoomForOurService.
            roomModel.exitRoom(new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The RoomInfo returned by the exit is not used; openRoom reopens the room
                    // with the unchanged type.
                    handleExited((RoomInfo) o);
                }

                public void handleExited(RoomInfo roomInfo) {
                    openRoom();
                }

                @Override
                public void onFail(int code, String error) {
                    if (view != null) {
                        view.requestOpenRoomResult(3, error);
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // The subscription is collected only until dispose has run.
                    if (disposables != null) {
                        disposables.add(d);
                    }
                }
            });
        }
    }

    /**
     * 这里多了一步退出房间，所以和平时房间进入不太一样
     */
    private void quitThenOpen(int roomType) {
        // The new type is stored before the quit, so reopenRoom and then openRoom open that type.
        this.roomType = roomType;
        roomModel.quitRoomForOurService(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleQuit((String) o);
            }

            public void handleQuit(String msg) {
                reopenRoom();
            }

            @Override
            public void onFail(int code, String error) {
                // A failed quit ends the flow with state 3 and the error text, and no open is
                // attempted.
                notifyError(error);
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null) {
                    disposables.add(d);
                }
            }
        });

    }

    /**
     * 只告诉view打开房间失败
     */
    private void notifyError(String msg) {
        if (view != null) {
            view.requestOpenRoomResult(3, msg);
        }
    }

    private void reopenRoom() {
        openRoom();
    }

    private void openRoom() {
        // The result maps to states as follows. A throwable gives state 3 with its message. A
        // successful result gives state 1 with its data. A failed result with code 1500 gives
        // state 4 with its data. Any other failed result gives state 3 with its error text. A null
        // result with no throwable gives state 3 with a fixed message.
        Disposable disposable = roomModel.openRoom(this.roomType, null, null, null, null).subscribe((result, throwable) -> {
            if (throwable != null) {
                notifyFailure(throwable.getMessage());
            } else if (result != null && result.isSuccess()) {
                notifyOpenSuccess(result.getData());
            } else if (result != null && !result.isSuccess()) {
                if (result.getCode() == 1500) {
                    notifyRoomEntered(result.getData());
                } else {
                    notifyFailure(result.getError());
                }
            } else {
                notifyFailure("未知错误");
            }
        });
        // The open subscription is collected only while disposables still exists.
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * 只告诉view打开房间失败
     */
    private void notifyFailure(String msg) {
        if (view != null) {
            view.requestOpenRoomResult(3, msg);
        }
    }

    private void notifyOpenSuccess(RoomInfo data) {
        if (view != null) {
            view.requestOpenRoomResult(1, data);
        }
    }

    private void notifyRoomEntered(RoomInfo data) {
        if (view != null) {
            view.requestOpenRoomResult(4, data);
        }
    }

}
