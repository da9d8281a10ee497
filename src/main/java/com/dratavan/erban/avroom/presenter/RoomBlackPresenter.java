/*
 * Reads the room blacklist page by page and adds or removes a user from it, reporting each result
 * to RoomBlackView. Both requests are bound to the presenter's DESTROY event, so they are
 * cancelled when the presenter is destroyed, and their callbacks also check that the view still
 * exists.
 */
package com.dratavan.erban.avroom.presenter;

import android.annotation.SuppressLint;

import com.dratavan.erban.avroom.view.RoomBlackView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.exception.FailReasonException;
import com.dratavan.xchat_android_core.manager.IMNetEaseManager;
import com.dratavan.xchat_android_core.room.model.RoomBaseModel;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.base.PresenterEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <p>房间拉黑 处理类</p>
 *
 */

public class RoomBlackPresenter extends BaseMvpPresenter<RoomBlackView> {


    /**
     * 请求黑名单列表
     */
    @SuppressLint("CheckResult")
    public void queryBlackList(int page) {
        // Results move to the main thread before the view is touched. On error the view receives
        // only the code taken from the throwable cast to FailReasonException, not its message.
        new RoomBaseModel().queryBlackList(page).observeOn(AndroidSchedulers.mainThread()).
                compose(bindUntilEvent(PresenterEvent.DESTROY)).
                subscribe(s -> {
                    if (getMvpView() != null) {
                        getMvpView().queryBlackListSuccess(s);
                    }
                }, throwable -> {
                    if (getMvpView() != null) {
                        FailReasonException exception = (FailReasonException) throwable;
                        final int code = exception.getCode();
                        getMvpView().queryBlackListFail(code);
                    }
                });
    }


    @SuppressLint("CheckResult")
    public void markBlackList(long roomId, long userId, boolean addBlackList) {
        // 拉黑和取消拉黑走更新sdk接口
        IMNetEaseManager.get().
                markBlackListBySdk(roomId, userId, addBlackList)
                .compose(RxHelper.handleSchedulers())
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe((success, throwable) -> {
                    if (getMvpView() !=null) {
                        if (throwable == null) {
                            getMvpView().makeBlackListSuccess(userId, addBlackList);
                        } else {
                            // A fixed -1 fills the code argument, and the throwable's message
                            // carries the detail.
                            getMvpView().makeBlackListFail(-1, throwable.getMessage(), addBlackList);
                        }
                    }
                });
    }
}
