/*
 * Loads a room's screen-ban list and adds or removes a single user from it, reporting each outcome
 * to the view. loadScreenBanList observes the model's result on the main thread. markScreenBan
 * wraps the callback-style model call in an Observable that only completes or errors and never
 * emits items, so success is signalled through onComplete. That request is subscribed on the io
 * scheduler, delivered on the main thread and bound to the presenter lifecycle.
 */
package com.dratavan.erban.avroom.presenter;

import android.annotation.SuppressLint;

import com.dratavan.erban.avroom.view.RoomScreenBanView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.room.model.RoomBaseModel;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

public class RoomScreenBanPresenter extends BaseMvpPresenter<RoomScreenBanView> {

    /**
     * One model instance serves both requests for the presenter's lifetime.
     */
    private final RoomBaseModel roomBaseModel = new RoomBaseModel();

    /**
     * 关屏列表
     */
    @SuppressLint("CheckResult")
    public void loadScreenBanList(int roomId) {
        // Loads the screen-ban list for roomId. On failure the error is read as a
        // FailReasonException to get its code; other errors are reported with code -9999.
        roomBaseModel.queryScreenBanList(roomId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (getMvpView() != null) {
                        getMvpView().queryScreenBanListSuccess(list);
                    }
                }, e -> {
                    if (getMvpView() != null) {
                        getMvpView().queryScreenBanListFail(e instanceof FailReasonException
                                ? ((FailReasonException) e).getCode() : -9999);
                    }
                });
    }

    /**
     * 增加／移除 关屏
     *
     * @param targetUid 目标用户Uid
     * @param ban       封/解
     */
    public void markScreenBan(final long roomUid, final long targetUid, final boolean ban) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // The target uid is handed to the model as a string; the ban flag chooses between
                // adding and removing.
                roomBaseModel.markScreenBanList(roomUid, String.valueOf(targetUid), ban,
                        new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                if (emitter != null) {
                                    // Success completes the stream without emitting, so onNext
                                    // below stays empty and the outcome is handled in onComplete.
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFail(int code, String error) {
                                // The server's code and message travel inside a
                                // FailReasonException so onError can recover the code.
                                emitter.onError(new FailReasonException(error, code));
                            }
                        });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            // The ban flag is passed back on failure too, so the view knows
                            // whether a ban or an unban failed. Errors without a server code use
                            // -9999, matching loadScreenBanList.
                            if (e instanceof FailReasonException) {
                                getMvpView().makeScreenBanListFail(((FailReasonException) e).getCode(),
                                        e.getMessage(), ban);
                            } else {
                                getMvpView().makeScreenBanListFail(-9999, e.getMessage(), ban);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (getMvpView() != null) {
                            // Success reports the target uid and the flag so the view can update
                            // that one entry.
                            getMvpView().makeScreenBanListSuccess(targetUid, ban);
                        }
                    }
                });
    }
}
