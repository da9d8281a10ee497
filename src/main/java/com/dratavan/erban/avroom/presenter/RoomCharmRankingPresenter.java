/*
 * Loads the first 30 entries of a room's charm ranking for a given day and turns them into rank
 * items with the builders inherited from BaseRoomRankPresenter. A failed result or an empty
 * ranking still yields one item, a top-three item built from an empty list, so the view gets a
 * non-empty list for every response. A request error goes to showError with the throwable's
 * message instead.
 */
package com.dratavan.erban.avroom.presenter;

import com.dratavan.erban.avroom.view.RoomCharmRankingView;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.RoomContributeDataInfo;
import com.dratavan.xchat_android_core.room.bean.RoomContributeUserInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankMultiItem;
import com.dratavan.xchat_android_core.room.model.RoomCharmModel;
import com.dratavan.xchat_android_core.room.model.inteface.IRoomCharmModel;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RoomCharmRankingPresenter extends BaseRoomRankPresenter<RoomCharmRankingView> {

    private IRoomCharmModel roomCharmModel;

    public RoomCharmRankingPresenter() {
        // Taken once from the shared RoomCharmModel instance; every load goes through it.
        roomCharmModel = RoomCharmModel.get();
    }


    public void loadCharmRanking(long uid, String day) {
        // The uid is sent as a string with page 1 and size 30; the day string is passed on
        // unchanged.
        roomCharmModel.getRoomCharmList(String.valueOf(uid), 1, 30, day)
                .compose(bindToLifecycle())
                .subscribe(new SingleObserver<ServiceResult<RoomContributeDataInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<RoomContributeDataInfo> roomContributeDataInfoServiceResult) {
                        handleResult(roomContributeDataInfoServiceResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getMvpView() != null) {
                            getMvpView().showError(e.getMessage());
                        }
                    }
                });
    }

    private void handleResult(ServiceResult<RoomContributeDataInfo> roomContributeDataInfoServiceResult) {
        List<RoomRankMultiItem> items = new ArrayList<>();
        // When the result is not successful, items stays empty and the fallback below applies; the
        // result's own error text is not shown.
        if (roomContributeDataInfoServiceResult.isSuccess()) {
            ArrayList<RoomContributeUserInfo> rankings = roomContributeDataInfoServiceResult.getData().getRankings();
            items = buildRankItems(rankings);
        }

        // Example: a success with zero rankings and a failed result both end with a list holding
        // one top-three item and no users; a null from buildRankItems takes the same path.
        if (items == null || items.size() == 0) {
            items = new ArrayList<>();
            items.add(buildTopThreeItem(new ArrayList<>()));
        }
        if (getMvpView() != null) {
            getMvpView().showRankings(items);
        }
    }
}
