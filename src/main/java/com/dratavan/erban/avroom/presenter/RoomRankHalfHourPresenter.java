/*
 * Fetches the current room's half-hour ranking and splits it for the view into the caller's own
 * entry, the first three ranked entries, and the remaining entries wrapped as list items.
 * loadRankHalfHour reads the room from the shared AvRoomDataManager and does nothing when no room
 * is set. showRankInfo and showRankList then turn the response into view calls. The request is
 * bound to the presenter lifecycle.
 */
package com.dratavan.erban.avroom.presenter;

import com.dratavan.erban.avroom.fragment.RoomRankHalfHourView;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourDataInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourMeInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankHalfHourRankInfo;
import com.dratavan.xchat_android_core.room.bean.RoomRankMultiItem;
import com.dratavan.xchat_android_core.room.model.RoomRankModel;
import com.dratavan.xchat_android_library.base.AbstractMvpPresenter;
import com.dratavan.xchat_android_library.utils.ToastUtils;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

public class RoomRankHalfHourPresenter extends AbstractMvpPresenter<RoomRankHalfHourView> {

    public void loadRankHalfHour() {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if(mCurrentRoomInfo!=null){
            // The ranking is requested by the room's uid as returned by getUid, not by its room
            // id.
            RoomRankModel.get().getRoomRankHalfHourList(mCurrentRoomInfo.getUid())
                    .compose(bindToLifecycle())
                    .subscribe(new SingleObserver<RoomRankHalfHourDataInfo>() {

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onSuccess(RoomRankHalfHourDataInfo roomRankHalfHourDataInfo) {
                            showRankInfo(roomRankHalfHourDataInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the view is told the load failed, and the exception message
                            // is also shown as a toast whether or not a view is attached.
                            if (mMvpView != null) {
                                mMvpView.onLoadFail();
                            }
                            ToastUtils.show(e.getMessage());
                        }
                    });
        }

    }

    private void showRankInfo(RoomRankHalfHourDataInfo roomRankHalfHourDataInfo) {
        // A null response is handled the same way as a request error.
        if (roomRankHalfHourDataInfo != null) {
            if (mMvpView != null) {
                RoomRankHalfHourMeInfo me = roomRankHalfHourDataInfo.getMe();
                // The caller's own entry is passed through as is, so a missing entry reaches the
                // view as null.
                if (me != null) {
                    mMvpView.setMyRankInfo(roomRankHalfHourDataInfo.getMe());
                } else {
                    mMvpView.setMyRankInfo(null);
                }
                // Reached only when a view is attached; showRankList uses mMvpView without a check
                // of its own.
                showRankList(roomRankHalfHourDataInfo.getRankVoList());
            }
        } else {
            if (mMvpView != null) {
                mMvpView.onLoadFail();
            }
        }
    }

    private void showRankList(List<RoomRankHalfHourRankInfo> list) {
        List<RoomRankMultiItem> mTop3RankMultiItem;
        if (list != null) {
            List<RoomRankHalfHourRankInfo> top3List;
            // Example: with five entries the top list is entries 0 to 2, and the rank list gets
            // entries 3 and 4 as type-2 items. With two entries both go to the top list and the
            // rank list is empty. subList returns a view backed by the response list, not a copy.
            if (list.size() >= 3) {
                top3List = list.subList(0, 3);
            } else {
                top3List = list;
            }
            mMvpView.setTopThreeList(top3List);
            mTop3RankMultiItem = new ArrayList<>();
            if(list.size()>3) {
                for (int i = 3; i < list.size(); i++) {
                    RoomRankHalfHourRankInfo item = list.get(i);
                    RoomRankMultiItem mRoomRankMultiItem = new RoomRankMultiItem();
                    // Type 2 marks an ordinary rank row after the top three.
                    mRoomRankMultiItem.setItemType(2);
                    mRoomRankMultiItem.setData(item);
                    mTop3RankMultiItem.add(mRoomRankMultiItem);
                }
            }
            mMvpView.setRankList(mTop3RankMultiItem);

        } else {
            // A null list clears the top three and shows a single type-3 item with no data,
            // standing for an empty ranking. A non-null empty list takes the other branch instead
            // and yields an empty rank list with no type-3 item.
            mMvpView.setTopThreeList(null);
            mTop3RankMultiItem = new ArrayList<>();
            //空榜单
            RoomRankMultiItem mRoomRankMultiItem = new RoomRankMultiItem();
            mRoomRankMultiItem.setItemType(3);
            mTop3RankMultiItem.add(mRoomRankMultiItem);
            mMvpView.setRankList(mTop3RankMultiItem);
        }

    }

}
