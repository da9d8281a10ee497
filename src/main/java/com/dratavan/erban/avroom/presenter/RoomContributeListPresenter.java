/*
 * Fetches one contribution ranking for a target user and ranking type and passes the data, or an
 * error code and message, to RoomContributeListView.
 */
package com.dratavan.erban.avroom.presenter;

import android.annotation.SuppressLint;

import com.dratavan.erban.avroom.view.RoomContributeListView;
import com.dratavan.xchat_android_core.room.model.RoomContributeListModel;

/**
 * <p> 贡献榜</p>
 *
 */

public class RoomContributeListPresenter extends BaseRoomRankPresenter<RoomContributeListView> {
    private RoomContributeListModel model = RoomContributeListModel.get();

    @SuppressLint("CheckResult")
    public void loadRanking(int targetUid, String type) {
        // The subscription is neither stored nor bound to the lifecycle; if the view is gone when
        // the result arrives, nothing happens.
        model.getSingleRoomRanking(targetUid, type).subscribe(((result, throwable) -> {
            if (getMvpView() == null) {
                return;
            }
            // Three failure cases reach showRankError: a thrown error and a null result send -1
            // with a fixed message, while a failed result sends the server's own code and message.
            if (throwable != null) {
                throwable.printStackTrace();
                getMvpView().showRankError(-1, "获取榜单出现异常");
            } else {
                if (result != null && result.isSuccess()) {
                    getMvpView().showRankData(result.getData());
                } else if (result != null && !result.isSuccess()) {
                    getMvpView().showRankError(result.getCode(), result.getMessage());
                } else {
                    getMvpView().showRankError(-1, "获取榜单出现异常");
                }
            }
        }));
    }
}
