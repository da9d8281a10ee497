/*
 * Fetches a room's info so the view can refresh its manager list, and saves an edited manager list
 * to the server. The fetch uses an HttpCallback whose onSubscribe adds the request to
 * compositeDisposable, so onDestroyPresenter cancels it; the save is tied to the presenter through
 * bindToLifecycle instead. A failed fetch produces no view callback.
 */
package com.dratavan.erban.avroom.presenter;

import android.annotation.SuppressLint;

import com.dratavan.erban.avroom.view.RoomAssistantSettingView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.model.RoomSettingModel;
import com.dratavan.xchat_android_library.net.http.callback.HttpCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import okhttp3.RequestBody;

/**
 * 房主设置房管Presenter
 *
 */
public class RoomAssistantSettingPresenter extends BaseMvpPresenter<RoomAssistantSettingView> {

    private final RoomSettingModel roomSettingModel;
    /**
     * Set to null in onDestroyPresenter; each add checks for that first.
     */
    private CompositeDisposable compositeDisposable;

    public RoomAssistantSettingPresenter() {
        roomSettingModel = new RoomSettingModel();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * 重新刷新房间信息被roomInfo的manageList
     *
     * @param roomUid 房间uid
     */
    public void loadRoomInfo(long roomUid) {
        roomSettingModel.requestRoomInfoFromService(roomUid, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to RoomInfo and passed whole to the view.
                RoomInfo roomInfo = (RoomInfo) data;
                handleRoomInfo(roomInfo);
            }

            @Override
            public void onFail(int code, String error) {

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                if (compositeDisposable != null) {
                    compositeDisposable.add(disposable);
                }
            }

            private void handleRoomInfo(RoomInfo roomInfo) {
                if (getMvpView() != null) {
                    getMvpView().reQuestRoomInfo(roomInfo);
                }
            }
        });

    }

    /**
     * 保存房管到服务器
     *
     * @param json 房间人员列表
     */
    @SuppressLint("CheckResult")
    public void saveRoomHelper(RequestBody json) {
        // The request body is sent as given; the boolean result is not inspected, so any emitted
        // value counts as success, and on failure the Throwable itself goes to the view.
        roomSettingModel.saveRoomHelper(json).compose(bindToLifecycle()).subscribe(aBoolean -> {
            // success
            getMvpView().saveRoomHelperSuccess();
        }, throwable -> {
            if (getMvpView() != null) {
                getMvpView().saveRoomHelperFail(throwable);
            }
        });



    }


}
