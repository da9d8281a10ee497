/*
 * Runs the main screen's room exit and the new-user gift flow for MainView. loadNewUserTask starts
 * a chain: a new user who has not yet received the package, judged by the local DemoCache flag,
 * gets the new-user package queried. A non-empty award list then triggers the invite package
 * query, and the view receives either both results or the new-user list alone. Branches that stop
 * before the invite query call onNormalSign when a view is attached. The two receive methods claim
 * a package, toast the outcome and report onSignSuccess on success.
 */
package com.dratavan.erban.home.presenter;

import android.annotation.SuppressLint;

import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.MainView;
import com.dratavan.xchat_android_core.DemoCache;
import com.dratavan.xchat_android_core.radish.signin.ISignInModel;
import com.dratavan.xchat_android_core.radish.signin.SignInModel;
import com.dratavan.xchat_android_core.radish.signin.bean.ActivityPackAwardItemListInfo;
import com.dratavan.xchat_android_core.radish.signin.bean.InvitePackageInfo;
import com.dratavan.xchat_android_core.radish.task.TaskModel;
import com.dratavan.xchat_android_core.radish.task.bean.CheckNewUserTaskInfo;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.net.http.callback.ImCallbackHelper;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.util.List;

public class MainPresenter extends BaseMvpPresenter<MainView> {
    private final AvRoomModel avRoomModel = AvRoomModel.get();

    /**
     * One sign-in model serves every query and receive call in this presenter.
     */
    private ISignInModel signInModel = new SignInModel();

    /**
     * A successful exit passes the returned room to the view's exitRoom if a view is still
     * attached.
     */
    public void leaveRoom() {
        avRoomModel.exitRoom(new HttpCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo data) {
                onLeaveSuccess(data);
            }

            public void onLeaveSuccess(RoomInfo data) {
                if (getMvpView() != null) {
                    getMvpView().exitRoom(data);
                }
            }

            @Override
            public void onFail(int code, String error) {

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                ImCallbackHelper.onSubscribe(this, disposable);
            }
        });
    }


    /**
     * Bound to the presenter lifecycle. super.accept is called before branching, so
     * DontWarnObserver's own handling still runs.
     */
    public void loadNewUserTask() {
        new TaskModel().checkNewUserTask()
                .compose(bindToLifecycle())
                .subscribe(new DontWarnObserver<CheckNewUserTaskInfo>() {

                    @Override
                    public void accept(CheckNewUserTaskInfo result, String msg) {
                        onTaskChecked(result, msg);
                    }

                    public void onTaskChecked(CheckNewUserTaskInfo result, String msg) {
                        super.accept(result, msg);
                        // The server flag and the local received flag must both allow it. A null
                        // result, an old user or a package already taken all fall to normal
                        // sign-in.
                        if (result != null && result.isHasNewUser() && !DemoCache.readReceivePackage()) {
                            //加载新用户礼包
                            loadNewUserPackage();
                        } else {
                            if (getMvpView() != null) {
                                getMvpView().onNormalSign();
                            }
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void loadNewUserPackage() {
        signInModel.queryNewUserPackage()
                .compose(bindToLifecycle())
                .subscribe(new BiConsumer<List<ActivityPackAwardItemListInfo>, Throwable>() {
                    @Override
                    public void accept(List<ActivityPackAwardItemListInfo> activityPackAwardItemListInfos, Throwable throwable) throws Exception {
                        onPackageResult(activityPackAwardItemListInfos, throwable);
                    }

                    public void onPackageResult(List<ActivityPackAwardItemListInfo> activityPackAwardItemListInfos, Throwable throwable) throws Exception {
                        if (getMvpView() != null) {
                            if (activityPackAwardItemListInfos != null && activityPackAwardItemListInfos.size() > 0) {
                                //加载邀请礼包
                                loadInvitePackage(activityPackAwardItemListInfos);
                            } else {
                                getMvpView().onNormalSign();
                            }
                        }
                    }
                });
    }

    /**
     * 领取新人礼包
     */
    public void receiveNewUserPackage() {
        signInModel.receiveNewUserPackage()
                .compose(bindToLifecycle())
                .subscribe(new DontWarnObserver<String>() {

                    @Override
                    public void accept(String result, String msg) {
                        onReceived(result, msg);
                    }

                    public void onReceived(String result, String msg) {
                        super.accept(result, msg);
                        // A null message counts as success. Any non-null message is shown as the
                        // toast instead, and onSignSuccess is not called.
                        if (msg == null) {
                            ToastUtils.show("成功领取新人礼包");
                            if (getMvpView() != null) {
                                getMvpView().onSignSuccess();
                            }
                        } else {
                            ToastUtils.show(msg);
                        }
                    }

                });
    }

    /**
     * 领取邀请大礼包
     */
    public void receiveInvitePackage() {
        signInModel.receiveInvitePackage()
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<String>() {

                    // The disposable is not kept here; the bindToLifecycle composed above is what
                    // ends the request.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        onInviteReceived(s);
                    }

                    public void onInviteReceived(String s) {
                        ToastUtils.show("成功领取邀请大礼包");
                        if (getMvpView() != null) {
                            getMvpView().onSignSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Falls back to a fixed failure text when the exception carries no
                        // message.
                        ToastUtils.show(e.getMessage() != null ? e.getMessage() : "领取失败");
                    }

                });
    }

    /**
     * The invite result is used only when its award list and its user info are both present;
     * otherwise the view gets just the new-user list. newUserList is the non-empty list from
     * loadNewUserPackage, passed on unchanged.
     */
    private void loadInvitePackage(final List<ActivityPackAwardItemListInfo> newUserList) {
        signInModel.queryInvitePackage()
                .compose(bindToLifecycle())
                .subscribe(new DontWarnObserver<InvitePackageInfo>() {

                    @Override
                    public void accept(InvitePackageInfo result, String msg) {
                        onInvitePackageResult(result, msg);
                    }

                    public void onInvitePackageResult(InvitePackageInfo result, String msg) {
                        super.accept(result, msg);
                        if (getMvpView() != null) {
                            if (result != null && result.getActivityPackAwardItemList() != null && result.getBasicUserVo() != null) {
                                getMvpView().onInvitePackage(newUserList, result);
                            } else {
                                getMvpView().onNewUserPackage(newUserList);
                            }
                        }
                    }
                });
    }
}
