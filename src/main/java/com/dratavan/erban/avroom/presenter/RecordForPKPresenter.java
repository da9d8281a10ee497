/*
 * Loads the current room's PK records 20 per page and hands them to the view through refresh and
 * loadMore, which both go through listLoadHelper. The helper calls back into loadPage with the
 * page number it tracks. The current room is read again on every loadPage call, and when there is
 * none the Single fails with a message and no request is made.
 */
package com.dratavan.erban.avroom.presenter;

import com.dratavan.erban.avroom.view.RecordForPKView;
import com.dratavan.erban.base.BaseMvpPresenter;
import com.dratavan.erban.home.helper.ListLoadHelper;
import com.dratavan.xchat_android_core.manager.AvRoomDataManager;
import com.dratavan.xchat_android_core.room.bean.RoomInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKRecordInfo;
import com.dratavan.xchat_android_core.room.pk.bean.PKRecordListInfo;
import com.dratavan.xchat_android_core.room.pk.model.PkModel;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Gives ListLoadHelper one page at a time through loadPage. refresh and loadMore leave the page
 * tracking to the helper.
 */
public class RecordForPKPresenter extends BaseMvpPresenter<RecordForPKView> implements ListLoadHelper.LoadCallback<List<PKRecordInfo>> {

    /**
     * Built with this presenter as its callback, so all of its loads end up in loadPage below.
     */
    ListLoadHelper<List<PKRecordInfo>> listLoadHelper = new ListLoadHelper<>(this);

    @Override
    public Single<List<PKRecordInfo>> loadPage(int page) {
        // Read on each call, so refresh and loadMore always use whichever room is current at that
        // moment.
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) {
            return Single.error(new Throwable("没有当前房间信息"));
        } else {
            // The page size is fixed at 20 and the room is identified by its uid.
            return PkModel.get().loadPKRecordList(mCurrentRoomInfo.getUid(), page, 20)
                    .flatMap(new Function<PKRecordListInfo, SingleSource<? extends List<PKRecordInfo>>>() {
                        @Override
                        public SingleSource<? extends List<PKRecordInfo>> apply(PKRecordListInfo listInfo) throws Exception {
                            return toRecords(listInfo);
                        }

                        private Single<List<PKRecordInfo>> toRecords(PKRecordListInfo pkRecordListInfo) throws Exception {
                            // Only the records list is kept; every other field of PKRecordListInfo
                            // is dropped.
                            return Single.just(pkRecordListInfo.getRecords());
                        }
                    });
        }
    }

    public Single<List<PKRecordInfo>> refresh() {
        return listLoadHelper.refresh();
    }

    public Single<List<PKRecordInfo>> loadMore() {
        return listLoadHelper.loadMore();
    }
}
