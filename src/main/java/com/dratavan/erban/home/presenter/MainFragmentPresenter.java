/*
 * Drives the home screen's own-room flow and a few side requests for HomeView. Entering a room
 * fetches the current user's room info, then shows it, quits and reopens it under the wanted type,
 * or opens a fresh room. Every path that opens a room ends in openRoom2, which reads the shared
 * roomType field, so that field is set before each network call starts. Request callbacks register
 * with the shared CompositeDisposable, which is created in onCreatePresenter and disposed and
 * nulled in onDestroyPresenter. fillMakeFriendRooms pads room lists and turns a six-second refresh
 * timer on or off through the timerRunning flag.
 */
package com.dratavan.erban.home.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.orhanobut.logger.Logger;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.view.HomeView;
import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.family.bean.HomeBannerInfo;
import com.dratavan.xchat_android_core.home.bean.MakeFriendRoomInfo;
import com.dratavan.xchat_android_core.home.model.HomeModel;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.market_verify.event.MarketVerifyUpdateEvent;
import com.dratavan.xchat_android_core.miniworld.model.MiniWorldModel;
import com.dratavan.xchat_android_core.patriarch.exception.PmRoomLimitException;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.AvRoomModel;
import com.dratavan.xchat_android_core.user.UserModel;
import com.dratavan.xchat_android_core.user.event.UpdateWearEvent;
import com.dratavan.xchat_android_core.utils.net.BeanObserver;
import com.dratavan.xchat_android_core.utils.net.DontWarnObserver;
import com.dratavan.xchat_android_library.base.PresenterEvent;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;
import com.dratavan.xchat_android_library.utils.ListUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Starts, replaces and exits the user's own room, loads the banner, uploads location and runs a
 * refresh timer. Results reach HomeView.onPresenterResult as 1 (room shown), 3 (error text),
 * 4 (code 1500 with returned room) or 5 (PmRoomLimitException).
 */
public class MainFragmentPresenter extends BaseMvpPresenter<HomeView> {
    private static final String TAG = MainFragmentPresenter.class.getSimpleName();
    /**
     * Room type last asked for by enterRoom or switchRoomType. handleRoomInfo compares the
     * server's room against it and openRoom2 sends it when opening, so it stays 3 until a caller
     * sets it.
     */
    private int roomType = 3;

    private final AvRoomModel avRoomModel;

    /**
     * Handle of the interval started by startTimer. It is null whenever no interval is running,
     * which cancelTimer relies on.
     */
    private Disposable timerDisposable;
    /**
     * Collects request disposables so onDestroyPresenter can cancel them together. It is null
     * before onCreatePresenter and after onDestroyPresenter, which is why the onSubscribe
     * callbacks check it.
     */
    private CompositeDisposable subscriptions;
    /**
     * Kept apart from subscriptions so loadBanner can tell whether a banner request is still in
     * flight.
     */
    private Disposable bannerDisposable;

    public MainFragmentPresenter() {
        this.avRoomModel = AvRoomModel.get();
    }

    @Override
    public HomeView getMvpView() {
        return getView();
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        // Created only once, so a repeated create call keeps the disposables already collected.
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeDisposable();
        }

        // Registration is what delivers MarketVerifyUpdateEvent to onMarketVerifyUpdateEvent. It
        // is undone in onDestroyPresenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Cleared before cancelling so that a later startTimer call returns at its guard instead
        // of starting a new interval.
        timerRunning = false;
        cancelTimer();
        if (this.subscriptions != null) {
            this.subscriptions.dispose();
            // Once this is null, later onSubscribe callbacks skip adding their disposable to a set
            // that is already disposed.
            this.subscriptions = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the wanted type, then asks for the current user's room. A room goes to
     * handleRoomInfo. A PmRoomLimitException reaches the view as result 5 with its message. Any
     * other error reaches it as result 3, but only when its message is non-empty; an error with an
     * empty message reaches the view not at all.
     */
    public void enterRoom(int roomType) {
        this.roomType = roomType;
        AvRoomModel.get()
                .requestRoomInfoV2(AuthModel.get().getCurrentUid(), 0)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new DontWarnObserver<RoomInfo>() {
                    @Override
                    public void acceptThrowable(RoomInfo roomInfo, Throwable throwable) {
                        super.acceptThrowable(roomInfo, throwable);
                        onRoomInfoResult(roomInfo, throwable);
                    }

                    public void onRoomInfoResult(RoomInfo roomInfo, Throwable throwable) {
                        if (roomInfo != null) {
                            handleRoomInfo(roomInfo);
                        } else if (throwable instanceof PmRoomLimitException) {
                            if (getView() != null) {
                                getView().onPresenterResult(5, throwable.getMessage());
                            }
                        } else {
                            if (!TextUtils.isEmpty(throwable.getMessage())) {
                                if (getView() != null) {
                                    getView().onPresenterResult(3, throwable.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * With a different type, the current room is quit through quitRoomForOurService; with the same
     * type, it is exited through exitRoom. Either way, a successful reply leads to openRoom2, and
     * a failure reaches the view as result 3 with the error text.
     */
    public void switchRoomType(int roomType) {
        if (this.roomType != roomType) {
            quitAndOpenRoom(roomType);
        } else {
            this.roomType = roomType;
            avRoomModel.exitRoom(new HttpCallback<RoomInfo>() {

                @Override
                public void onSuccess(RoomInfo roomInfo) {
                    onExitSuccess(roomInfo);
                }

                public void onExitSuccess(RoomInfo roomInfo) {
                    openRoom2();
                }

                @Override
                public void onFail(int code, String error) {
                    getView().onPresenterResult(3, error);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    // Adding the request lets onDestroyPresenter cancel it; after destroy the set
                    // is null and the request is left untracked.
                    if (subscriptions != null)
                        subscriptions.add(disposable);
                }
            });
        }
    }

    /**
     * Stores the new type first, because openRoom2, run from the success callback, reads roomType
     * rather than this parameter.
     */
    private void quitAndOpenRoom(int roomType) {
        this.roomType = roomType;
        AvRoomModel.get().quitRoomForOurService(new HttpCallback<String>() {

            @Override
            public void onSuccess(String data) {
                onQuitSuccess(data);
            }

            public void onQuitSuccess(String extra) {
                MainFragmentPresenter.this.openRoomAfterQuit();
            }

            @Override
            public void onFail(int code, String error) {
                MainFragmentPresenter.this.showFail(error);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                if (subscriptions != null)
                    subscriptions.add(disposable);
            }
        });
    }

    /**
     * Opens a room of the current roomType, titled with the user's nickname. A transport error
     * gives result 3 with the exception message. A successful result gives 1 with the room. A
     * failed result with code 1500 gives 4 with its data. Any other failed result gives 3 with its
     * error text, and a null result gives 3 with a fixed message.
     */
    private void openRoom2() {
        Disposable openRoomDisposable = AvRoomModel.get()
                .openRoom(roomType, UserModel.get().getNick(), null, null, null)
                .subscribe((result, throwable) -> {
                    if (throwable != null) {
                        showErrorMessage(throwable.getMessage());
                    } else {
                        if (result != null && result.isSuccess()) {
                            showRoom(result.getData());
                        } else if (result != null && !result.isSuccess()) {
                            if (result.getCode() == 1500) {
                                showRoomOther(result.getData());
                            } else {
                                showErrorMessage(result.getError());
                            }
                        } else {
                            showErrorMessage("未知错误");
                        }
                    }
                });

        // The open request is not bound to the presenter lifecycle, so tracking it here is what
        // lets onDestroyPresenter cancel it.
        if (subscriptions != null)
            subscriptions.add(openRoomDisposable);
    }

    /**
     * A valid room of the wanted type is shown as result 1, and a valid room of another type is
     * quit and reopened as roomType. A null or invalid room marks the next open as a first
     * creation before openRoom2 creates one. Example: roomType 3 and a valid room of type 2 lead
     * to quitAndOpenRoom(3).
     */
    private void handleRoomInfo(RoomInfo roomInfo) {
        if (roomInfo == null) {
            AvRoomDataManager.get().setFirstCreateRoom(true);
            openRoom2();
        } else {
            if (roomInfo.isValid()) {
                if (roomInfo.getType() != roomType) {
                    quitAndOpenRoom(roomType);
                } else {
                    getView().onPresenterResult(1, roomInfo);
                }
            } else {
                AvRoomDataManager.get().setFirstCreateRoom(true);
                openRoom2();
            }
        }
    }

    /**
     * Falls back to a new HomeView.EmptyView when no view is attached, so result calls made after
     * the view detaches go to that object instead of a null reference.
     */
    public HomeView getView() {
        if (super.getMvpView() == null) {
            return new HomeView.EmptyView();
        } else {
            return (HomeView) super.getMvpView();
        }
    }

    private void showFail(String error) {
        this.getView().onPresenterResult(3, error);
    }

    private void openRoomAfterQuit() {
        openRoom2();
    }

    private void showRoom(RoomInfo roomInfo) {
        this.getView().onPresenterResult(1, roomInfo);
    }

    private void showErrorMessage(String errormsg) {
        this.getView().onPresenterResult(3, errormsg);
    }

    private void showRoomOther(RoomInfo roomInfo) {
        this.getView().onPresenterResult(4, roomInfo);
    }

    /**
     * Runs on the main thread and answers any market-verify update by handing the view an empty
     * tag list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketVerifyUpdateEvent(MarketVerifyUpdateEvent event) {
        getView().onTagListLoaded(new ArrayList<>());
    }


    //------------------广告轮播图
    public void loadBanner() {
        // Returns early while an earlier banner request is still active, so repeated calls do not
        // start a second request.
        if (bannerDisposable != null && !bannerDisposable.isDisposed()) return;
        bannerDisposable = HomeModel.get().getQxBannerInfo()
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new BiConsumer<HomeBannerInfo, Throwable>() {
                    @Override
                    public void accept(HomeBannerInfo homeBannerInfo, Throwable throwable) throws Exception {
                        onBannerResult(homeBannerInfo, throwable);
                    }

                    public void onBannerResult(HomeBannerInfo homeBannerInfo, Throwable throwable) throws Exception {
                        // On success the banner is shown; on failure the exception message goes to
                        // showLoadError.
                        if (throwable == null) {
                            getView().showHomeBanner(homeBannerInfo);
                        } else {
                            getView().showLoadError(throwable.getMessage());
                        }
                    }
                });
        subscriptions.add(bannerDisposable);
    }

    //-----------上传地址
    public void uploadAddress2(String address, int code, double latitude, double longitude) {
        // On success, posts UpdateWearEvent on the default bus for other listeners.
        // super.onSuccess is still called first, so DontWarnObserver's own handling runs.
        HomeModel.get().uploadAddress(address, code, latitude, longitude)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new DontWarnObserver<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        onUploadSuccess(jsonElement);
                    }

                    public void onUploadSuccess(JsonElement jsonElement) {
                        super.onSuccess(jsonElement);
                        EventBus.getDefault().post(new UpdateWearEvent());
                    }
                });
    }


    //--------小世界的关闭玩法
    public void closeWorldMode(long roomUid) {
        // Not bound to the presenter lifecycle, and replies check mMvpView directly, so nothing
        // reaches a detached view. Success asks the view to retry entering the room, and an error
        // shows the message as a toast.
        MiniWorldModel.getInstance()
                .roomWorldModeClose(roomUid)
                .subscribe(new BeanObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        onCloseSuccess(s);
                    }

                    @Override
                    public void onErrorMsg(String error) {
                        if (mMvpView != null) {
                            ((HomeView) mMvpView).showToast(error);
                        }
                    }

                    public void onCloseSuccess(String s) {
                        if (mMvpView != null) {
                            ((HomeView) mMvpView).retryEnterRoom();
                        }
                    }
                });
    }


    /**
     * Seconds between refresh ticks; the first tick also waits this long.
     */
    private static final int INTERVAL_SECONDS = 6;
    /**
     * List sizes that fillMakeFriendRooms pads up to. Up to the first size the timer stays off, up
     * to the second it runs, and above the second no padding is added.
     */
    private static final int[] THRESHOLD_LEVEL = {6, 12};

    /**
     * Replaces any running interval, then starts one only if timerRunning is set, so callers must
     * set the flag first, as fillMakeFriendRooms does. Ticks are observed on the main thread and
     * ask the view to update its page helper.
     */
    public void startTimer() {
        cancelTimer();
        if (!timerRunning) return;
        timerDisposable = Observable.interval(INTERVAL_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (getView() != null) {
                        getView().updatePageHelper();
                    }
                });
    }

    public void cancelTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Gate read by startTimer. fillMakeFriendRooms sets it from the list size, and
     * onDestroyPresenter clears it.
     */
    private boolean timerRunning;

    /**
     * Pads the list with placeholder rooms up to the next threshold and starts or stops the refresh timer.
     */
    public void fillMakeFriendRooms(List<MakeFriendRoomInfo> list) {
        // A null or empty list only cancels the timer and leaves timerRunning as it was.
        if (ListUtils.isEmpty(list)) {
            cancelTimer();
            return;
        }
        int size = list.size();
        int count = 0;
        Logger.t(TAG).d("checkMakeFriendRoomInfoList size=" + size);
        // Worked sizes: 4 stops the timer and adds 2 placeholders to reach 6; 9 starts the timer
        // and adds 3 to reach 12; 15 starts the timer and adds none.
        if (size <= THRESHOLD_LEVEL[0]) {
            timerRunning = false;
            count = THRESHOLD_LEVEL[0] - size;
            cancelTimer();
        } else if (size <= THRESHOLD_LEVEL[1]) {
            timerRunning = true;
            count = THRESHOLD_LEVEL[1] - size;
            startTimer();
        } else {
            timerRunning = true;
            startTimer();
        }
        // Placeholders are appended to the caller's list in place, so it must be mutable. Each
        // placeholder gets only a fixed avatar and title.
        if (count > 0) {
            List<MakeFriendRoomInfo> roomInfoList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                MakeFriendRoomInfo roomInfo = new MakeFriendRoomInfo();
                roomInfo.setAvatar("https://images.example/Fuewsb0MqqclRrEoZsFC5zGWgdOJ");
                roomInfo.setTitle("虚位以待");
                roomInfoList.add(roomInfo);
            }
            list.addAll(roomInfoList);
        }
    }
}
